/*
 * Lets the user drag sticker packages into a new order and saves only the packages that changed
 * when the confirm button is pressed. requestListData fills the shared mListData from the database
 * and hands it to the adapter, and the drag callback reads and rearranges that same list. Each
 * drag step swaps the sortOrder values of the two packages, marks both as reordered and swaps
 * their list positions. initRecyclerView reads mBinding, so it depends on initView having set it
 * first.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityShapePackageOrderBinding;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import com.bumptech.glide.Glide;

import java.util.Collections;

public class StickerPackageOrderActivity extends BaseListActivity {

    private ActivityShapePackageOrderBinding mBinding;

    @Override
    protected void initView() {
        // 数据绑定
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_package_order);
        // Nothing in this class writes the new order to storage until this button is pressed.
        mBinding.btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast assumes mListData holds only InwuStickerPackage objects, as
                // requestListData fills it from getAvailablePackagesFromDB.
                for (Object obj : mListData) {
                    InwuStickerPackage pkg = (InwuStickerPackage)obj;
                    // Packages untouched by any drag keep reordered false and are skipped, so
                    // confirming without moving anything writes nothing.
                    if (pkg.reordered) {
                        InwuStickerManager.updateStickerPackage(pkg);
                    }
                }

                Intent intent = new Intent(StickerPackageOrderActivity.this, StickerPackageManageActivity.class);
                // With CLEAR_TOP, if StickerPackageManageActivity is already in the back stack,
                // the activities above it, this one included, are finished instead of a second
                // copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        mRecyclerView = mBinding.recyclerView;
        // LayoutManager
        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(categoryLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        // Padding
        int padding = DensityUtil.dip2px(this, 2);
        mRecyclerView.setPadding(padding, 0, padding, 0);
        // Adapter
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // ItemTouchHelper
        ItemTouchHelper.Callback _ithCallback = new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                // Example: dragging the row at position 0 (sortOrder 5) onto position 1 (sortOrder
                // 7) leaves the dragged package with 7 and the other with 5, matching their new
                // list positions.
                InwuStickerPackage holdPackage = (InwuStickerPackage)mListData.get(viewHolder.getAdapterPosition());
                InwuStickerPackage targetPackage = (InwuStickerPackage)mListData.get(target.getAdapterPosition());

                int holdSort = holdPackage.sortOrder;
                holdPackage.sortOrder = targetPackage.sortOrder;
                targetPackage.sortOrder = holdSort;

                // Both packages are flagged because both sortOrder values changed, and confirm
                // saves only flagged packages.
                holdPackage.reordered = true;
                targetPackage.reordered = true;

                // getAdapterPosition still returns the pre-move positions here and on the next
                // line, because the adapter is told about the move only after the swap.
                Collections.swap(mListData, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            // Never called, since getMovementFlags grants no swipe directions.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows can be dragged in all four directions, and the swipe-direction argument is
                // left empty.
                int dragSwipeFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                        ItemTouchHelper.UP
                        | ItemTouchHelper.DOWN
                        | ItemTouchHelper.START
                        | ItemTouchHelper.END);
                return dragSwipeFlags;
            }
        };
        ItemTouchHelper ith = new ItemTouchHelper(_ithCallback);
        ith.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_sort);
    }

    @Override
    protected void requestListData() {
        mListData = InwuStickerManager.getAvailablePackagesFromDB();
        mAdapter.setListData(mListData);
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {

    }

    @Override
    protected BaseAdapter initAdapter() {
        return new StickerPackageSortAdapter(this);
    }

    private class StickerPackageSortAdapter extends BaseAdapter {
        private Context mContext;

        public StickerPackageSortAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_shape_package_sort_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuStickerPackage pkg = (InwuStickerPackage)mListData.get(position);
            holder.getTextView(R.id.text_view).setText(pkg.name);
            // Thumbnails come from the locally stored path, because these packages are already on
            // the device.
            Glide.with(mContext)
                    .load(pkg.localThumbnailPath)
                    .into(holder.getImageView(R.id.image_view));
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }
}
