/*
 * Shows a horizontal strip that lists the available sticker packages and, after one is tapped, the
 * stickers inside that package. The flag mShowPackage decides the mode for click handling, item
 * binding and the left button. In package mode, tapping an item loads that package's stickers and
 * turns the left button into a back button. In sticker mode, tapping an item reports the sticker
 * to the registered listener, and the left button restores the package list.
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
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.design.StickerCategoryActivity;

import com.bumptech.glide.Glide;

public class StickerToolbar extends Fragment implements BaseAdapter.OnItemClickListener {
    private FragmentShapeToolbarBinding mBinding;
    private ToolbarItemAdapter mAdapter;
    /**
     * True while the list holds InwuStickerPackage items and false while it holds InwuSticker
     * items; both the click handler and the binder cast items according to it, so it must change
     * together with the list data.
     */
    private Boolean mShowPackage;
    private StickerToolbarListener mListener;

    public static StickerToolbar newInstance() {
        StickerToolbar fragment = new StickerToolbar();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts in package mode, matching the package list loaded further down.
        mShowPackage = true;
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_shape_toolbar, container, false);

        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewItems.setLayoutManager(categoryLayoutManager);
        mBinding.recyclerViewItems.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider), false, true));

        mBinding.textViewLeft.setText(R.string.sticker_repo);

        // The 2dp value is converted to pixels so the side padding scales with screen density.
        int padding = DensityUtil.dip2px(getActivity(), 2);
        mBinding.recyclerViewItems.setPadding(padding, 0, padding, 0);

        mAdapter = new ToolbarItemAdapter();
        mBinding.recyclerViewItems.setAdapter(mAdapter);
        mAdapter.setListData(InwuStickerManager.getAvailablePackagesFromDB());
        mAdapter.setOnItemClickListener(this);

        mBinding.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In package mode the left view opens the category screen; in sticker mode it
                // works as back, restoring the download icon and the label.
                if (mShowPackage) {
                    Intent intent = new Intent(getActivity(), StickerCategoryActivity.class);
                    startActivity(intent);
                }else {
                    // The flag is set before reloadAllPackages because that method only reloads
                    // while the flag is true.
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
     * Only reloads while packages are shown, so a call made while the user browses a package's
     * stickers leaves that sticker list in place.
     */
    public void reloadAllPackages() {
        if (mShowPackage) {
            mAdapter.setListData(InwuStickerManager.getAvailablePackagesFromDB());
        }
    }

    /**
     * Replaces the list with the stickers of the given package; the caller must also clear
     * mShowPackage, as onItemClick does, or binding would cast stickers as packages.
     */
    public void loadStickerPackage(InwuStickerPackage pkg) {
        mAdapter.setListData(InwuStickerManager.getAvailableStickersFromDBByPackageId(pkg.getId()));
    }

    public void setListener(StickerToolbarListener listener) {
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
    public void onItemClick(View view, int position) {
        // The item index is read from the clicked view's tag rather than from the position
        // argument.
        int pos = (int) view.getTag();
        // The first tap on a package switches to sticker mode and hides the label beside the back
        // icon.
        if (mShowPackage) {
            mBinding.imageViewLeft.setImageResource(R.drawable.icon_toolbar_back);
            mBinding.textViewLeft.setVisibility(View.GONE);

            InwuStickerPackage sp = (InwuStickerPackage) mAdapter.getItem(pos);
            loadStickerPackage(sp);
            mShowPackage = false;
        }else {
            InwuSticker sticker = (InwuSticker) mAdapter.getItem(pos);
            // Without a listener, taps on stickers have no effect.
            if (mListener != null) {
                mListener.onSelectedSticker(sticker);
            }
        }
    }

    public interface StickerToolbarListener {
        public void onSelectedSticker(InwuSticker sticker);
    }

    private class ToolbarItemAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.toolbar_item_design;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            // Rows bind according to the current mode, and the thumbnails load from local paths
            // with Glide's animation turned off.
            if (mShowPackage) {
                InwuStickerPackage pkg = (InwuStickerPackage) mListData.get(position);
                holder.getTextView(R.id.text_view).setText(pkg.name);
                Glide.with(getActivity())
                        .load(pkg.localThumbnailPath)
                        .dontAnimate()
                        .into(holder.getImageView(R.id.image_view));
            }else {
                InwuSticker sticker = (InwuSticker) mListData.get(position);
                holder.getTextView(R.id.text_view).setText(sticker.name);
                Glide.with(getActivity())
                        .load(sticker.localThumbnailUrl)
                        .dontAnimate()
                        .into(holder.getImageView(R.id.image_view));

            }
        }
    }
}
