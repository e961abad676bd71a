/*
 * Binds cart items to swipeable rows with a checkbox, and keeps per-row check state in a sparse
 * map keyed by adapter position. The screen uses that map to select all rows, clear checks, sum
 * the checked prices and delete rows. Taps on the checkbox and on the right swipe-menu view are
 * routed to onClick with the row position. A delete tap closes the menu and hands the position to
 * the delete listener. Prices are held as integer cents and shown in yuan.
 */
package cn.com.dorlevex.app.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import com.tubb.smrv.SwipeMenuLayout;

import java.util.Locale;

public class CartAdapter extends BaseAdapter {

    /**
     * Maps position to its checked flag; a missing key reads as false, so unchecked rows need no
     * entry.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_cart_item;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull View view) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(view);

        // Register the checkbox and, when this layout contains it, the swipe-menu delete view, so
        // taps on either reach onClick with the row position.
        viewHolder.enableViewClickListener(R.id.checkbox);
        TextView deleteTextView = (TextView) view.findViewById(R.id.smMenuViewRight);
        if (deleteTextView != null) {
            viewHolder.enableViewClickListener(deleteTextView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, final int position) {
        final InwuCartItem cartItem = (InwuCartItem) mListData.get(position);

        WorkPreviewView workPreviewView = (WorkPreviewView) holder.getView(R.id.work_preview);
        if (workPreviewView != null) {
            // The preview draws from the work object, so the item's product id and chosen
            // attributes are copied onto that object before it is handed over.
            cartItem.work.setProductId(cartItem.productId);
            cartItem.work.setAttributeValues(cartItem.attributeValues);
            workPreviewView.setWork(cartItem.work);
        }
        holder.getTextView(R.id.work_name).setText(cartItem.work.getName());
        holder.getTextView(R.id.designer_name).setText(cartItem.work.getUser().getNickname());
        holder.getTextView(R.id.work_attribute_names).setText(cartItem.attributeNames);
        String quantity = "x " + cartItem.quantity;
        holder.getTextView(R.id.quantity).setText(quantity);
        // price is in cents: 1999 becomes 19.99F and shows as ¥19.99, while 2000 becomes 20.0F and
        // shows as ¥20.
        holder.getTextView(R.id.work_price).setText(priceFormat(cartItem.price / 100.0F));

        // 二维码标记
        holder.getImageView(R.id.cart_qrcode_mark).setVisibility(TextUtils.isEmpty(cartItem.qrcodeId) ? View.INVISIBLE : View.VISIBLE);

        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkbox);
        // The check comes from the map, not from the recycled view's previous state.
        checkBox.setChecked(isItemChecked(position));
    }

    @Override
    public void onClick(View view, int position) {

        if (view.getId() == R.id.smMenuViewRight) {

            // Close the swipe menu before deleting the item
            ViewParent parent = view.getParent();
            // Only a row wrapped directly in SwipeMenuLayout has a menu to close.
            if (parent != null && parent instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) parent).smoothCloseRightMenu();
            }

            if (onDeleteItemListener != null) {
                onDeleteItemListener.onDeleteItem(position);
            }

        } else {
            // Other registered views, including the checkbox, fall back to the base adapter's
            // click handling.
            super.onClick(view, position);
        }
    }

    public void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Returns true and refreshes every row only when some entry existed; entries holding false
     * also count.
     */
    public boolean clearChecks() {
        boolean cleared = false;
        if (mSelectedPositions.size() > 0) {
            mSelectedPositions.clear();
            notifyDataSetChanged();

            cleared = true;
        }

        return cleared;
    }

    /**
     * Checks every row up to the list size; it refreshes and returns true only if at least one row
     * changed.
     */
    public boolean setItemAllChecked() {

        boolean dataChanged = false;
        for (int i = 0; i < mListData.size(); ++i) {
            if (!isItemChecked(i)) {
                setItemChecked(i, true);

                dataChanged = true;
            }
        }

        if (dataChanged) {
            notifyDataSetChanged();
        }

        return dataChanged;
    }

    /**
     * Sums price times quantity in cents over entries set to true; e.g. 1999 x 2 + 500 x 1 = 4498
     * shows as ¥44.98. A zero total returns the fixed ¥0.00 string instead of ¥0.
     */
    public String getCheckedItemsAmount() {

        int amount = 0;
        for (int i = 0; i < mSelectedPositions.size(); ++i) {

            if (mSelectedPositions.valueAt(i)) {
                int position = mSelectedPositions.keyAt(i);
                InwuCartItem cartItem = (InwuCartItem) mListData.get(position);
                int price = cartItem.price * cartItem.quantity;
                amount += price;

            }
        }

        return amount == 0 ? "¥0.00" : priceFormat(amount / 100F);
    }

    /**
     * Entries can hold false, so the map's size can't answer this; the loop scans for the first
     * true value.
     */
    public boolean hasItemChecked() {

        boolean hasItemChecked = false;
        for (int i = 0; i < mSelectedPositions.size(); ++i) {

            if (mSelectedPositions.valueAt(i)) {
                hasItemChecked = true;
                break;
            }
        }

        return hasItemChecked;
    }

    /**
     * Out-of-range positions are ignored. After the row and its own entry are removed, entries
     * above it move down by one so checks stay with their items. E.g. removing 1 with entries at 2
     * and 4 leaves them at 1 and 3.
     */
    public void removeItem(int position) {
        if (position < 0 || position >= mListData.size()) {
            return;
        }

        mListData.remove(position);
        mSelectedPositions.delete(position);

        for (int i = 0; i < mSelectedPositions.size(); ++i) {

            int index = mSelectedPositions.keyAt(i);
            if (index > position) { // 被删除项之后的选中状态前移一位

                mSelectedPositions.put(index - 1, mSelectedPositions.get(index));
                mSelectedPositions.delete(index); // 删除原有位置
            }
        }

        notifyItemRemoved(position);
    }

    /**
     * Whole amounts print without decimals; other amounts print the float's own string form.
     */
    private String priceFormat(float price) {
        return price == (int) price ? String.format(Locale.US, "¥%d", (int) price) : String.format(Locale.US, "¥%s", price);
    }
}
