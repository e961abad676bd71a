/*
 * Gives subclasses of BaseListActivity the simple list layout as their content view.
 */
package cn.com.dorlevex.app.view.activity;

import cn.com.dorlevex.app.R;

public abstract class SimpleListActivity<T> extends BaseListActivity<T> {

  @Override
  protected void initView() {
    setContentView(R.layout.activity_simple_list);
  }
}
