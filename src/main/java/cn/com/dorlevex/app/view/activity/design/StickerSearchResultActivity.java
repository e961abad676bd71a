/*
 * Shows search results for the "searchKey" extra in two switchable lists, one of stickers and one
 * of packages, and two buttons swap their visibility and highlight colors. Stickers are requested
 * as soon as the view is built, and packages are requested only the first time their list is
 * shown. Each Retrofit request goes through an InwuCallback subclass whose success hands the list
 * to an adapter and whose end hides the progress bar. A sticker row that is not yet cached shows a
 * download icon. Tapping it caches the sticker's package, then the sticker, and then rebinds the
 * row.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityShapeSearchResultBinding;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.StickerService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class StickerSearchResultActivity extends BaseActivity {

    private String mSearchKey;
    /**
     * Set to false in initView and to true once the package request is sent, whatever its outcome,
     * so switching tabs again does not repeat the request.
     */
    private Boolean mHasRequestPackage;
    private BaseAdapter mStickerAdapter;
    private BaseAdapter mPackageAdapter;

    private ActivityShapeSearchResultBinding mBinding;

    @Override
    protected void initView() {
        mHasRequestPackage = false;
        // getStringExtra returns null when the extra is absent, and the value is passed unchanged
        // to both search requests.
        mSearchKey = getIntent().getStringExtra("searchKey");
        // binding布局文件
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_search_result);
        // 设置贴图按钮文字
        mBinding.btnShape.setText(R.string.relative_sticker);
        mBinding.btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already showing does nothing.
                if (mBinding.recyclerViewShape.getVisibility() != View.VISIBLE) {
                    mBinding.recyclerViewPackage.setVisibility(View.INVISIBLE);
                    mBinding.recyclerViewShape.setVisibility(View.VISIBLE);
                    mBinding.btnShape.setTextColor(getResources().getColor(R.color.colorRed));
                    mBinding.btnSerial.setTextColor(getResources().getColor(R.color.colorLightGray));
                }
            }
        });
        mBinding.btnSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.recyclerViewPackage.getVisibility() != View.VISIBLE) {
                    mBinding.recyclerViewShape.setVisibility(View.INVISIBLE);
                    mBinding.recyclerViewPackage.setVisibility(View.VISIBLE);
                    mBinding.btnSerial.setTextColor(getResources().getColor(R.color.colorRed));
                    mBinding.btnShape.setTextColor(getResources().getColor(R.color.colorLightGray));
                    // The package list is empty until this first switch triggers its request.
                    if (mHasRequestPackage == false) {
                        showProgressBar(true);
                        searchRelativePackages(); // 加载系列数据
                        mHasRequestPackage = true;
                    }
                }
            }
        });
        // LayoutManager
        RecyclerView.LayoutManager stickerLayoutManager = new LinearLayoutManager(this);
        int padding = DensityUtil.dip2px(this, 2);
        // 贴图相关
        mBinding.recyclerViewShape.setLayoutManager(stickerLayoutManager);
        mBinding.recyclerViewShape.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recyclerViewShape.setPadding(padding, 0, padding, 0);
        // 系列相关
        RecyclerView.LayoutManager packageLayoutManager = new LinearLayoutManager(this);
        mBinding.recyclerViewPackage.setLayoutManager(packageLayoutManager);
        mBinding.recyclerViewPackage.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recyclerViewPackage.setPadding(padding, 0, padding, 0);
        // Adapter
        mStickerAdapter = new SearchedStickerAdapter();
        mBinding.recyclerViewShape.setAdapter(mStickerAdapter);
        // Only package rows respond to row clicks. Sticker rows react only to their download icon.
        mPackageAdapter = new SearchedPackageAdapter();
        // PackageAdapter点击事件
        mPackageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InwuStickerPackage stickerPackage = (InwuStickerPackage)mPackageAdapter.getItem(position);
                String packageId = stickerPackage.getId();
                Intent intent = new Intent(StickerSearchResultActivity.this, StickerPackageActivity.class);
                // The whole package object is passed under "Package" rather than just its id.
                intent.putExtra("Package", stickerPackage);
                startActivity(intent);
            }
        });
        mBinding.recyclerViewPackage.setAdapter(mPackageAdapter);
        // Only the sticker search runs at start-up, and the package search waits for the package
        // tab.
        searchRelativeStickers(); // 加载贴图数据
    }

    /**
     * 开始请求相关贴图的接口
     */
    private void searchRelativeStickers() {
        // The progress bar stays up until the callback's onEndResponse hides it.
        showProgressBar(true);
        // 创建retrofit
        StickerService stickerService = ServiceGenerator.createService(StickerService.class);
        // 发送请求
        stickerService.getRelativeStickers(mSearchKey).enqueue(new RelativeStickerCallback<>());
    }

    /**
     * 开始请求相关系列的接口
     */
    private void searchRelativePackages() {
        showProgressBar(true);
        // 创建retrofit
        StickerService stickerService = ServiceGenerator.createService(StickerService.class);
        // 发送请求
        stickerService.getRelativePackages(mSearchKey).enqueue(new RelativePackageCallback<>());
    }

    /**
     * Runs in two stages. The sticker's package is cached first, and the sticker is cached only if
     * that succeeds. Either failure hides the progress bar and shows the same toast. The progress
     * bar stays visible across both stages.
     */
    private void downloadSticker(int pos) {
        showProgressBar(true);
        // pos is the adapter position captured when the row was bound, and the sticker is read at
        // that position when the icon is tapped.
        final InwuSticker sticker = (InwuSticker)mStickerAdapter.getItem(pos);
        InwuStickerManager.beginCachePackage(sticker.stickerPackage, new InwuStickerManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (succeeded) {
                    InwuStickerManager.beginCacheSticker(sticker, new InwuStickerManager.AsyncCacheCallback() {
                        @Override
                        public void onCompleted(Boolean succeeded) {
                            showProgressBar(false);
                            if (succeeded) {
                                // Rebinding this row runs onBindViewHolderEx again, where
                                // hasBeenCached now hides the download icon.
                                mStickerAdapter.notifyItemChanged(pos);
                            } else {
                                showShortToast("下载失败，请稍候重试。");
                            }
                        }
                    });
                } else {
                    showProgressBar(false);
                    showShortToast("下载失败，请稍候重试。");
                }
            }
        });
    }

    /**
     * 当相关贴图数据返回时
     */
    private void onRelativeStickerDataReady(List<?> data) {
        // Every returned sticker must carry a non-null stickerPackage. Its id is copied into
        // packageId before the sticker is synced to the database, so the stored sticker records
        // its package.
        for (Object obj : data) {
            InwuSticker sticker = (InwuSticker)obj;
            sticker.packageId = sticker.stickerPackage.getId();
            InwuStickerManager.syncStickerInDB(sticker);
        }
        // The same list is then shown, so the rows match what was just synced.
        mStickerAdapter.setListData(data);
    }

    /**
     * 相关贴图请求结束时
     */
    private void onRelativeStickerRequestFinished() {
        showProgressBar(false);
    }

    /**
     * 当系列数据返回时
     */
    private void onRelativePackageDataReady(List<?> data) {
        mPackageAdapter.setListData(data);
    }

    /**
     * 相关系列请求结束时
     */
    private void onRelativePackageRequestFinished() {
        showProgressBar(false);
    }

    /**
     * 当贴图返回时的Callback
     * @param <T>
     */
    private class RelativeStickerCallback<T> extends InwuCallback<List<T>> {

        @Override
        public void onSuccess(final List<T> stickerInfos) {
            onRelativeStickerDataReady(stickerInfos);
        }

        /**
         * A failed sticker search shows nothing to the user, and the list keeps whatever it held
         * before.
         */
        @Override
        public void onFailure(int statusCode) {
        }

        @Override
        public void onEndResponse() {
            // Hiding the progress bar here rather than in onSuccess clears it whichever way the
            // request ends, provided InwuCallback calls onEndResponse.
            onRelativeStickerRequestFinished();
        }
    }

    /**
     * 当系列返回时的Callback
     * @param <T>
     */
    private class RelativePackageCallback<T> extends InwuCallback<List<T>> {

        @Override
        public void onSuccess(final List<T> packageInfos) {
            onRelativePackageDataReady(packageInfos);
        }

        @Override
        public void onFailure(int statusCode) {
        }

        @Override
        public void onEndResponse() {
            onRelativePackageRequestFinished();
        }
    }

    private class SearchedPackageAdapter extends BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            // Both result lists use this same row layout, with a title, a detail line and an
            // image.
            return R.layout.list_ios_table_cell_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuStickerPackage packageInfo = (InwuStickerPackage)mListData.get(position);
            holder.getTextView(R.id.text_view).setText(packageInfo.name);
            // The detail line shows the package author, and the sticker adapter shows its
            // package's author in the same place.
            holder.getTextView(R.id.detail_text_view).setText(packageInfo.author);
            Glide.with(StickerSearchResultActivity.this)
                    .load(packageInfo.remoteThumbnailUrl)
                    .into(holder.getImageView(R.id.image_view));
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    private class SearchedStickerAdapter extends BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuSticker stickerInfo = (InwuSticker)mListData.get(position);
            holder.getTextView(R.id.text_view).setText(stickerInfo.name);
            // Reads the author through the nested stickerPackage, the same object
            // onRelativeStickerDataReady relies on.
            holder.getTextView(R.id.detail_text_view).setText(stickerInfo.stickerPackage.author);
            Glide.with(StickerSearchResultActivity.this)
                    .load(stickerInfo.remoteThumbnailUrl)
                    .into(holder.getImageView(R.id.image_view));

            ImageView accessoryView = holder.getImageView(R.id.accessory_view);
            // Visibility is set on every bind because RecyclerView reuses rows. A reused cached
            // row still holds its old click listener, but the icon is GONE and cannot be tapped.
            if (stickerInfo.hasBeenCached()) {
                accessoryView.setVisibility(View.GONE);
            } else {
                // 复用的条目可能之前被隐藏
                accessoryView.setVisibility(View.VISIBLE);
                accessoryView.setImageResource(R.drawable.icon_download_blue_small);
                accessoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position from this bind, and downloadSticker rebinds the row by
                        // that position when caching succeeds.
                        downloadSticker(position);
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(CommonViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }
    }

    private void showProgressBar(Boolean bShow) {
        if (bShow) {
            mBinding.progressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore all touches, so no tab switch, row click
            // or second download can start while a request is running.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mBinding.progressBar.setVisibility(View.GONE);
            // Touches are accepted again only when this branch runs, so each showProgressBar(true)
            // relies on a matching false call.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
