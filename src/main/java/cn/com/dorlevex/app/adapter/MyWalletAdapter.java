/*
 * Shows a fixed menu of three wallet entries, each an icon with a label. What each row shows
 * depends only on its position and never on mListData.
 */
package cn.com.dorlevex.app.adapter;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;

public class MyWalletAdapter extends BaseAdapter {
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_icon_simple_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Position 0 is work incomes, 1 is sticker incomes and 2 is withdrawal; a position above 2
        // would bind nothing, and getItemCount keeps positions within that range.
        switch (position) {
            case 0:
                holder.getImageView(R.id.list_icon).setImageResource(R.drawable.ic_wallet);
                holder.getTextView(R.id.content).setText(R.string.label_work_incomes);
                break;
            case 1:
                holder.getImageView(R.id.list_icon).setImageResource(R.drawable.ic_sticker_income);
                holder.getTextView(R.id.content).setText(R.string.label_sticker_incomes);
                break;
            case 2:
                holder.getImageView(R.id.list_icon).setImageResource(R.drawable.ic_card);
                holder.getTextView(R.id.content).setText(R.string.label_wallet_withdraw);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three to match the cases bound above, so adding an entry means changing both.
        return 3;
    }
}
