/*
 * Shows the static coupon description layout under its own toolbar title; no data is loaded.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v7.app.ActionBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.activity.BaseActivity;

public class CouponDescriptionActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon_description);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_coupon_description);
    }
}
