/*
 * Adds multi-selection to BaseAdapter. While checkable is on, each item tap toggles that position
 * in a set of checked positions before the normal item-click callback runs.
 */
package cn.com.dorlevex.app.common.recyclerview;

import android.util.SparseArray;
import android.view.View;

public abstract class BaseCheckableAdapter extends BaseAdapter {

    /**
     * Holds only checked positions, as keys mapped to TRUE. An unchecked position has no entry, so
     * the array's size is the checked count.
     */
    private SparseArray<Boolean> mItemsChecked = new SparseArray<>();
    private boolean checkable = false;

    @Override
    public void onClick(View v, int position) {
        if (checkable) {
            toggleCheck(position);
        }
        super.onClick(v, position);
    }

    public void setCheckable(boolean checkable) {
        if(this.checkable != checkable) {
            this.checkable = checkable;
            onCheckableChanged();
        }
    }

    public void onCheckableChanged() {

    }

    public void clearCheck() {
        // Copies the checked positions before clearing, so each row that was checked can still be
        // refreshed.
        int[] emptyItems = getCheckedItems();
        mItemsChecked.clear();
        for (int position : emptyItems){
            notifyItemChanged(position);
        }
    }

    public void toggleCheck(int position) {
        if (mItemsChecked.get(position) == null) {
            mItemsChecked.put(position, Boolean.TRUE);
        } else {
            mItemsChecked.remove(position);
        }

        notifyItemChanged(position);
    }


    public int getCheckedItemCount() {
        return mItemsChecked.size();
    }

    public int[] getCheckedItems() {
        int[] checkedItems = new int[mItemsChecked.size()];
        for (int i = 0; i < mItemsChecked.size(); i++) {
            checkedItems[i] = mItemsChecked.keyAt(i);
        }
        return checkedItems;
    }
}
