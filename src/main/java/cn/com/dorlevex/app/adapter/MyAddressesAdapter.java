/*
 * Lists the user's saved addresses, each row with a swipe-out delete menu. A click on a row
 * reaches onClick; a click on the delete text view closes the menu and goes to the delete
 * listener, and any other click goes to the base class.
 */
package cn.com.dorlevex.app.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuUserAddress;

import com.tubb.smrv.SwipeMenuLayout;

public class MyAddressesAdapter extends BaseAdapter {

    /**
     * The delete text view in the swipe menu must be registered for clicks here, or onClick never
     * sees taps on it.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull View itemView) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(itemView);

        TextView deleteTextView = (TextView) itemView.findViewById(R.id.smMenuViewRight);
        if (deleteTextView != null) {
            viewHolder.enableViewClickListener(deleteTextView);
        }

        return viewHolder;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_user_address_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuUserAddress userAddress = (InwuUserAddress) mListData.get(position);
        // The default label is GONE rather than INVISIBLE, so non-default rows leave no gap for
        // it.
        holder.getTextView(R.id.default_address).setVisibility(
                userAddress.isDefault ? View.VISIBLE : View.GONE);
        holder.getTextView(R.id.receiver_name).setText(userAddress.receiverName);
        holder.getTextView(R.id.receiver_mobile).setText(userAddress.receiverMobile);
        holder.getTextView(R.id.receiver_address).setText(userAddress.getCombinedAddress());
    }

    /**
     * Any TextView source is treated as the delete button, since the row itself is not a TextView.
     * The swipe menu is closed before the listener runs, so the row is not left open if the
     * listener keeps the item.
     */
    @Override
    public void onClick(View itemView, int position) {
        if (itemView instanceof TextView) {
            ViewParent parent = itemView.getParent();
            if (parent != null && parent instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout)parent).smoothCloseRightMenu();
            }
            if (onDeleteItemListener != null) {
                onDeleteItemListener.onDeleteItem(position);
            }
        } else {
            super.onClick(itemView, position);
        }
    }
}
