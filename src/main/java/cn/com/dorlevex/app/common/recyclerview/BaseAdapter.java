/*
 * Provides a RecyclerView adapter base that shows rows from a list and can append one footer row
 * for a loading or no-more-data state. getItemCount and getItemViewType reserve the last position
 * for the footer whenever mFooterType is not FOOTER_NONE. onCreateViewHolder and onBindViewHolder
 * send that position to a fixed footer layout and send other rows to the subclass hooks
 * onCreateViewLayoutID, getItemViewTypeEx and onBindViewHolderEx. Each view holder reports taps
 * back through onClick, which forwards them with the adapter position to the OnItemClickListener,
 * if one is set.
 */
package cn.com.dorlevex.app.common.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;

import com.orhanobut.logger.Logger;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<CommonViewHolder> implements CommonViewHolder.ViewOnClickListener {
    /**
     * View tag key set to Boolean.TRUE on footer views, so item decorations can recognise footers
     * from the view alone.
     */
    public static final int TAG_FOOTER = 0x10000099;
    protected static final int ITEM_TYPE_FOOTER = 99;
    protected static final int ITEM_TYPE_DEFAULT = 0;

    protected OnItemClickListener onItemClickListener;
    protected OnDeleteItemListener onDeleteItemListener;
    protected List<?> mListData;

    protected FOOTER_TYPE mFooterType = FOOTER_TYPE.FOOTER_NONE;

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutID = (viewType == ITEM_TYPE_FOOTER) ? R.layout.list_footer_item : onCreateViewLayoutID(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutID, parent, false);
        if (viewType == ITEM_TYPE_FOOTER) {
            view.setTag(TAG_FOOTER, Boolean.TRUE);
        }
        CommonViewHolder result = onCreateViewHolder(view);
        // Footers never get a click listener. For other rows, a child with id clickable_content
        // takes the clicks if the layout has one; otherwise the whole row does.
        if (viewType != ITEM_TYPE_FOOTER && isItemClickable(viewType)) {
            View tmpView = view.findViewById(R.id.clickable_content);
            if (tmpView != null) {
                result.enableViewClickListener(tmpView);
            } else {
                result.enableViewClickListener(view);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so with a footer set the count is 1 and position 0 is the
        // footer. Example: 10 items plus a loading footer give 11, with the footer at position 10.
        int count = (mListData != null ? mListData.size() : 0);
        if (mFooterType != FOOTER_TYPE.FOOTER_NONE) {
            count++;
        }
        return count;
    }

    public Object getItem(int position) {
        // Returns null for a null list and for any position outside it, including the footer
        // position.
        return mListData == null || position < 0 || position >= mListData.size() ? null : mListData.get(position);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {

        if (holder.getItemViewType() == ITEM_TYPE_FOOTER) {
            if (this.mFooterType == FOOTER_TYPE.FOOTER_LOADING) {
                holder.getView(R.id.progress_bar).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.footer_text).setText(R.string.loading_more);
            } else {
                holder.getView(R.id.progress_bar).setVisibility(View.GONE);
                holder.getTextView(R.id.footer_text).setText(R.string.label_no_more_data);
            }
        } else {
            // Tags the same view that got the click listener in onCreateViewHolder, using the row
            // position boxed as an Integer.
            View tmpView = holder.getView(R.id.clickable_content);
            if (tmpView != null) {
                tmpView.setTag(getTagForItemView(position));
            } else {
                holder.itemView.setTag(getTagForItemView(position));
            }
            onBindViewHolderEx(holder, position);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // The last position is the footer whenever one is set. Any other position asks
        // getItemViewTypeEx, so a subclass that returns ITEM_TYPE_FOOTER there gets the footer
        // layout and binding.
        return ((mFooterType != FOOTER_TYPE.FOOTER_NONE) && (position == getItemCount() - 1)) ? ITEM_TYPE_FOOTER : getItemViewTypeEx(position);
    }

    @Override
    public void onClick(View v, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * By default, you don't need to override this method.
     */
    public CommonViewHolder onCreateViewHolder(@NonNull View itemView) {
        return new CommonViewHolder(itemView, this);
    }

    protected boolean isItemClickable(int itemType) {
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public abstract void onBindViewHolderEx(CommonViewHolder holder, int position);

    public abstract int onCreateViewLayoutID(int viewType);

    public void setListData(List<?> newData) {
        // Only a different list reference triggers a refresh. Passing the same list again after
        // changing its contents does not call notifyDataSetChanged.
        if (mListData != newData) {
            mListData = newData;
            notifyDataSetChanged();
        }
    }

    public List getListData() {
        return this.mListData;
    }

    public void setFooter(FOOTER_TYPE newFooterType) {
        if (mFooterType == newFooterType) {
            return;
        }

        // The type is assigned before each notify, so getItemCount already reflects the new state.
        // Example with 10 items: NONE to LOADING makes the count 11 and inserts position 10.
        // LOADING to NONE makes it 10 and removes position 10. LOADING to NO_MORE changes position
        // 10.
        if (mFooterType == FOOTER_TYPE.FOOTER_NONE) {
            mFooterType = newFooterType;
            notifyItemInserted(getItemCount() - 1);
        } else if (newFooterType == FOOTER_TYPE.FOOTER_NONE) {
            mFooterType = newFooterType;
            notifyItemRemoved(getItemCount());
        } else {
            mFooterType = newFooterType;
            notifyItemChanged(getItemCount() - 1);
        }
        Logger.d("new footer type: %s", newFooterType.toString());
    }

    /**
     * Gives the type of non-footer rows. A subclass can return several types here, and
     * onCreateViewLayoutID then receives them.
     */
    public int getItemViewTypeEx(int position) {
        return ITEM_TYPE_DEFAULT;
    }

    public boolean isFooter(int position) {
        return getItemViewType(position) == ITEM_TYPE_FOOTER;
    }

    private Object getTagForItemView(int currentPos) {
        return currentPos;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnDeleteItemListener {
        void onDeleteItem(int position);
    }

    public enum FOOTER_TYPE {
        FOOTER_NONE,
        FOOTER_LOADING,
        FOOTER_NO_MORE;
    }

}
