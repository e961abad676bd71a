/*
 * Shows a fixed menu of user-center entries taken from string resources, apart from the base
 * adapter's list data. Only the clear-cache row shows a detail text, the formatted cache size.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.util.DataCleanManager;

public class UserCenterAdapter extends BaseAdapter {

    /**
     * Row order matters: index 8 is list_clear_cache, and the hard-coded 8 in binding and in
     * setCacheSize relies on that.
     */
    private static final int[] listItems = {
            R.string.list_my_works,
            R.string.list_my_collections,
            R.string.list_my_qrs,
            R.string.list_my_orders,
            R.string.list_my_addresses,
            R.string.list_my_wallet,
            R.string.list_my_invite_code,
            R.string.list_my_coupons,
            R.string.list_clear_cache,
            R.string.list_submit_sticker,
            R.string.list_about_inwu
    };

    private long cacheSize = 0;

    public UserCenterAdapter() {

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_simple_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        holder.getTextView(R.id.content).setText(listItems[position]);
        if (position == 8) {
            holder.getTextView(R.id.detail_content).setText(DataCleanManager.getFormatSize(cacheSize));
        } else {
            // Every other row clears its detail text, so a reused cache row leaves no size behind.
            holder.getTextView(R.id.detail_content).setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return listItems.length;
    }

    public void setCacheSize(long cacheSize) {
        // Only a changed size triggers a refresh, and it refreshes just the clear-cache row.
        if (this.cacheSize != cacheSize) {
            this.cacheSize = cacheSize;
            notifyItemChanged(8);
        }
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
