/*
 * Fills a fixed three-row list of plain text items, where each row's label depends only on its
 * position and no data list is read.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;

public class AboutInwuAdapter extends BaseAdapter {

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_simple_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Row 0 is vote, 1 is introduction and 2 is feedback; any other position keeps whatever
        // text the layout already has.
        switch (position) {
            case 0:
                holder.getTextView(R.id.content).setText(R.string.label_go_vote);
                break;

            case 1:
                holder.getTextView(R.id.content).setText(R.string.label_inwu_introduction);
                break;

            case 2:
                holder.getTextView(R.id.content).setText(R.string.label_feedback);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
