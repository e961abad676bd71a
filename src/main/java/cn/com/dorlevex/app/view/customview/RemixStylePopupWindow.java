/*
 * Shows a full-screen, focusable popup with a titled vertical list of styles, each with an icon
 * and a name, where one row carries a check mark. When the popup is built, the list is loaded from
 * the current product's color attribute values; setStyleItems can replace it later. Tapping a
 * different row moves the check mark by redrawing the old and new rows, then reports the new
 * position to the listener. Tapping the mask or the cancel text closes the popup without calling
 * the listener.
 */
package cn.com.dorlevex.app.view.customview;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.PopupRemixStyleBinding;
import cn.com.dorlevex.app.model.DesignDocument;

import java.util.ArrayList;

public class RemixStylePopupWindow extends PopupWindow {

    // # region members
    private Activity mActivity;

    private PopupRemixStyleBinding mBinding;

    private RemixStyleChangedListener mListener;

    /**
     * Position of the row that shows the check mark. It starts at 0, so the first row is checked
     * until another index is set or tapped.
     */
    private int mSelectStyleIndex;
    // # end region

    public RemixStylePopupWindow(Activity context){
        super(context);
        this.mActivity = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.popup_remix_style, null, true);
        // Tapping the area outside the content closes the popup and does not notify the listener.
        mBinding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the content panel clickable, so taps inside it are handled by
        // the panel and do not fall through to a view beneath it.
        mBinding.linearLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });

        // 取消
        mBinding.textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 风格列表
        initRecyclerView();

        // The whole root fades in while the content panel slides up from the bottom; both
        // animations are started before the root becomes the popup's content.
        mBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
        mBinding.linearLayoutContent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in));
        setContentView(mBinding.getRoot());
    }

    /**
     * Only stores the index. Check marks show it when rows are next bound, so call this before the
     * list is drawn or before setStyleItems.
     */
    public void setSelectIndex(int index) {
        mSelectStyleIndex = index;
    }

    public void setStyleItems(ArrayList<RemixStyleItem> items) {
        // The adapter is always the RemixStyleAdapter installed by initRecyclerView, so the cast
        // holds. The new items replace the list loaded from the product.
        RemixStyleAdapter adapter = (RemixStyleAdapter)mBinding.recyclerViewStyles.getAdapter();
        adapter.setListData(items);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitle(int nameResID) {
        mBinding.textViewTitle.setText(nameResID);
    }

    public void setListener(RemixStyleChangedListener listener) {
        this.mListener = listener;
    }

    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mBinding.recyclerViewStyles.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(
                ContextCompat.getDrawable(mActivity, R.drawable.divider), false, true);
        mBinding.recyclerViewStyles.addItemDecoration(divider);

        final RemixStyleAdapter adapter = new RemixStyleAdapter();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Tapping the row that is already selected does nothing. Example: the selection is
                // 0 and row 2 is tapped, so rows 0 and 2 are rebound, the check moves to 2, and
                // the listener receives 2.
                if ( position != mSelectStyleIndex) {
                    int oldIndex = mSelectStyleIndex;
                    mSelectStyleIndex = position;
                    adapter.notifyItemChanged(oldIndex);
                    adapter.notifyItemChanged(mSelectStyleIndex);

                    if (mListener != null) {
                        mListener.onSelectStyleInPosition(position);
                    }
                }

            }
        });

        // Initial rows come from the current product's color attribute values. onBindViewHolderEx
        // casts each of them to RemixStyleItem.
        adapter.setListData(DesignDocument.sharedDocument().getCurrentProduct().getColorAttribute().values);

        mBinding.recyclerViewStyles.setAdapter(adapter);
    }

    // # region inner classes
    public static class RemixStyleItem {

        public int nameResId;

        public int iconResId;
            public RemixStyleItem(int nameResId, int iconResId) {
            this.nameResId = nameResId;
            this.iconResId = iconResId;
        }
    }
    // # end region


    public interface RemixStyleChangedListener {

        void onSelectStyleInPosition(int position);
    }

    public class RemixStyleAdapter extends BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_remix_style_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, final int position) {
            // Every list entry must be a RemixStyleItem, or this cast fails.
            RemixStyleItem item = (RemixStyleItem)getItem(position);

            // icon
            holder.getImageView(R.id.image_view_style).setImageResource(item.iconResId);

            // name
            TextView nameView = holder.getTextView(R.id.text_view_name);
            nameView.setText(item.nameResId);

            // check button
            if (position == mSelectStyleIndex) {
                holder.getImageView(R.id.image_view_check).setVisibility(View.VISIBLE);
            } else {
                holder.getImageView(R.id.image_view_check).setVisibility(View.INVISIBLE);
            }
        }

    }
}
