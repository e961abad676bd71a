/*
 * Lists the user's works and keeps a set of marked rows for multi-selection. Marks are keyed by
 * adapter position in a SparseArray, where a present key means marked. toggleMark and clearMarks
 * change the set and call notifyItemChanged so that onBindViewHolderEx redraws the selected_mark
 * overlay, while getMarkCount and getMarks read the set.
 */
package cn.com.dorlevex.app.adapter;

import android.util.SparseArray;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

public class MyWorksAdapter extends BaseAdapter {

    /**
     * Keys are positions, not work ids, so a mark stays with its row position even if the list
     * data shifts.
     */
    private SparseArray<Boolean> mItemsMarked = new SparseArray<>();

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_user_work_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuWork item = (InwuWork) mListData.get(position);
        WorkPreviewView workPreview = (WorkPreviewView) holder.getImageView(R.id.work);
        if (workPreview != null) {
            workPreview.setWork(item);
        }

        if (item != null) {
            holder.getTextView(R.id.work_name).setText(item.getName());
            holder.getTextView(R.id.likes_count).setText(String.valueOf(item.getLikes()));
            // The lock icon shows only for works that are not public.
            holder.getView(R.id.icon_lock).setVisibility(item.getPublic() ? View.INVISIBLE : View.VISIBLE);
        }

        Boolean markStatus = mItemsMarked.get(position);
        // A position that was never toggled has no entry and counts as unmarked.
        if (markStatus == null) markStatus = Boolean.FALSE;
        holder.getView(R.id.selected_mark).setVisibility(markStatus ? View.VISIBLE : View.INVISIBLE);
    }

    public void clearMarks() {
        // The keys are copied before clearing so the rows that were marked can still be notified
        // to hide their marks.
        int[] prevMarkedPos = new int[mItemsMarked.size()];
        for (int c = 0; c < mItemsMarked.size(); ++c) prevMarkedPos[c] = mItemsMarked.keyAt(c);

        mItemsMarked.clear();

        for (int pos : prevMarkedPos) {
            notifyItemChanged(pos);
        }
    }

    public void toggleMark(int position) {
        if (mItemsMarked.get(position) == null) {
            mItemsMarked.put(position, Boolean.TRUE);
        } else {
            mItemsMarked.remove(position);
        }

        notifyItemChanged(position);
    }

    public int getMarkCount() {
        return mItemsMarked.size();
    }

    /**
     * Returns the marked positions in ascending order, because SparseArray keeps its keys sorted.
     */
    public int[] getMarks() {
        int[] markedPositions = new int[mItemsMarked.size()];
        for (int c = 0; c < mItemsMarked.size(); ++c) {
            markedPositions[c] = mItemsMarked.keyAt(c);
        }

        return markedPositions;
    }
}
