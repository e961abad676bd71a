/*
 * Returns layout id 0 for every view type and binds nothing to its rows.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;

public class DesignPackageAdpater extends BaseAdapter {


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return 0;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {

    }
}
