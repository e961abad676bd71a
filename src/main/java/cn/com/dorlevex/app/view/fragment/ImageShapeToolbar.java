/*
 * Shows a horizontal strip that first lists shape packages read from the database, headed by an
 * extra "original" item, and after a package is picked lists that package's shapes instead.
 * mShowPackage switches the adapter's binding and item count as well as the meaning of clicks: in
 * package mode index 0 clears the shape and index n opens list entry n − 1, while in shape mode a
 * click reports the shape at that index. The left view either opens ShapeCategoryActivity or
 * returns from a shape list to the package list. Selections reach the host only through
 * ImageShapeToolbarListener.
 */
package cn.com.dorlevex.app.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.FragmentShapeToolbarBinding;
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuShapePackage;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.design.ShapeCategoryActivity;

import com.bumptech.glide.Glide;

public class ImageShapeToolbar extends Fragment implements BaseAdapter.OnItemClickListener {
    private FragmentShapeToolbarBinding mBinding;
    private ToolbarItemAdapter mAdapter;
    /**
     * Index of the shape last reported; -1 means none, so the first click in a freshly loaded
     * package is always reported.
     */
    private int mCurrentItemPosition = -1;
    /**
     * True while packages are listed; set in onCreateView so it is non-null before any click or
     * bind reads it.
     */
    private Boolean mShowPackage;

    public static ImageShapeToolbar newInstance() {
        ImageShapeToolbar fragment = new ImageShapeToolbar();
        return fragment;
    }

    public ImageShapeToolbar() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mShowPackage = true;
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_shape_toolbar, container, false);

        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewItems.setLayoutManager(categoryLayoutManager);
        mBinding.recyclerViewItems.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(getActivity(), R.drawable.divider), false, true));
        int padding = DensityUtil.dip2px(getActivity(), 2.0f);
        mBinding.recyclerViewItems.setPadding(padding, 0, padding, 0);

        mAdapter = new ToolbarItemAdapter();
        mBinding.recyclerViewItems.setAdapter(mAdapter);

        // In package mode the adapter shows this list plus one leading "original" item.
        mAdapter.setListData(InwuShapeManager.getAvailablePackagesFromDB());
        mAdapter.setOnItemClickListener(this);

        mBinding.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In package mode the left view opens the category screen; in shape mode it acts
                // as back, restoring the icon and label that onItemClick changed.
                if (mShowPackage) {
                    Intent intent = new Intent(getActivity(), ShapeCategoryActivity.class);
                    startActivity(intent);
                } else {
                    // Set before reloadAllPackages, which reloads only while in package mode.
                    mShowPackage = true;
                    mBinding.imageViewLeft.setImageResource(R.drawable.icon_download_gray);
                    mBinding.textViewLeft.setVisibility(View.VISIBLE);
                    reloadAllPackages();
                }
            }
        });

        return mBinding.getRoot();
    }

    /**
     * Does nothing in shape mode, so an outside refresh won't replace the shape list being
     * browsed.
     */
    public void reloadAllPackages() {
        if (mShowPackage) {
            mAdapter.setListData(InwuShapeManager.getAvailablePackagesFromDB());
        }
    }

    public void loadShapePackage(InwuShapePackage shapePackage) {
        // Clears the last selection so the first shape clicked in the new package is reported even
        // if it shares an index with a previous pick.
        mCurrentItemPosition = -1;
        mAdapter.setListData(InwuShapeManager.getAvailableShapesFromDBByPackageId(shapePackage.getId()));
    }

    public interface ImageShapeToolbarListener {
        void onShapeSelectedChanged(InwuShape newShape);
    }

    private ImageShapeToolbarListener mListener;

    public void setListener(ImageShapeToolbarListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Position is read from the item view's tag, not from the position argument.
        int pos = (Integer) itemView.getTag();
        if (mShowPackage) {
            if (pos == 0) {
                if (mListener != null) {
                    // null tells the listener that no shape is selected.
                    mListener.onShapeSelectedChanged(null);
                }
            } else {
                mBinding.imageViewLeft.setImageResource(R.drawable.icon_toolbar_back);
                mBinding.textViewLeft.setVisibility(View.GONE);

                // Skips the leading original item: clicking index 2 opens the package at list
                // index 1.
                InwuShapePackage shapePackage = (InwuShapePackage) mAdapter.getItem(pos - 1);
                loadShapePackage(shapePackage);
                mShowPackage = false;
            }
        } else {
            // Repeated clicks on the current shape are ignored.
            if (pos != mCurrentItemPosition) {
                mCurrentItemPosition = pos;
                InwuShape shape = (InwuShape) mAdapter.getItem(pos);
                if (mListener != null) {
                    mListener.onShapeSelectedChanged(shape);
                }
            }
        }
    }

    private class ToolbarItemAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.toolbar_item_design;
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            if (mShowPackage) {
                if (position == 0) {
                    // Synthetic first item with no list entry behind it, labeled with the
                    // "original" string shared with the filter toolbar.
                    holder.getImageView(R.id.image_view).setImageResource(R.color.colorLightGray);
                    holder.getTextView(R.id.text_view).setText(R.string.image_filter_original);
                } else {
                    // Offset by one for the synthetic first item.
                    InwuShapePackage shapePackage = (InwuShapePackage) mListData.get(position - 1);
                    holder.getTextView(R.id.text_view).setText(shapePackage.name);

                    Glide.with(getActivity())
                            .load(shapePackage.localThumbnailPath)
                            .dontAnimate()
                            .into(holder.getImageView(R.id.image_view));
                }
            } else {
                InwuShape shape = (InwuShape) mListData.get(position);
                holder.getTextView(R.id.text_view).setText(shape.name);

                Glide.with(getActivity())
                        .load(shape.localThumbnailUrl)
                        .dontAnimate()
                        .into(holder.getImageView(R.id.image_view));
            }

        }

        @Override
        public int getItemCount() {
            // Adds the synthetic original item in package mode, so 3 packages show as 4 items.
            int itemCount = super.getItemCount();
            if (mShowPackage) {
                itemCount++;
            }
            return itemCount;
        }
    }
}
