/*
 * Loads one sticker package's stickers through StickerService page by page, and stamps every
 * sticker on each page with the package id and syncs it with the local database before the list
 * shows it. A download first records the package, then walks mListData from index 0 with
 * cacheSticker. Each step begins in the previous step's callback. Stickers already cached are
 * skipped, and mNextPageUrl is followed to fetch more pages when the loaded ones run out.
 * setDownloading makes the window ignore touches for the whole run, and onDownloadFinished shows a
 * failure toast and stays, or leaves the screen.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.databinding.ActivityStickerPackageBinding;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.StickerService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.MainActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One sticker package: its stickers page by page, and a button that downloads the whole package
 * into the local sticker library. Opened from the home screen, a finished download goes on to the
 * design tab; opened from a design, it goes back there, where the sticker toolbar lists the package.
 */
public class StickerPackageActivity extends BaseListActivity<InwuSticker> {
    /**
     * Key of the InwuStickerPackage, read as a Serializable extra; initView reads its fields at
     * once, so the extra is required.
     */
    public static final String EXTRA_PACKAGE = "Package";
    /**
     * Defaults to false when absent, and a finished download then only finishes this screen.
     */
    public static final String EXTRA_FROM_HOME = "FromHome";

    private ActivityStickerPackageBinding mBinding;
    private InwuStickerPackage mPackage;
    private boolean mFromHome;
    /**
     * URL of the page after the latest one received; cacheSticker follows it to pages the user
     * never scrolled to, and null or empty means no page is left.
     */
    private String mNextPageUrl;

    @Override
    protected void initView() {
        mPackage = (InwuStickerPackage) getIntent().getSerializableExtra(EXTRA_PACKAGE);
        mFromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_sticker_package);
        mBinding.textViewName.setText(mPackage.name);
        mBinding.textViewAuthor.setText(mPackage.author);
        mBinding.textViewDescription.setVisibility(View.GONE);
        // The package carries no price
        mBinding.labelPrice.setVisibility(View.GONE);
        mBinding.textViewPrice.setVisibility(View.GONE);
        Glide.with(this).load(mPackage.remoteThumbnailUrl).into(mBinding.bannerImageView);

        // Enabled once the first page of stickers has arrived
        mBinding.downloadAllButton.setEnabled(false);
        mBinding.downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAll();
            }
        });
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(mPackage.name);
    }

    @Override
    protected void initRecyclerView() {
        // Fills the base list fields from this layout's binding instead of calling the base
        // version, giving a grid of 4 stickers per row.
        mProgressBar = mBinding.progressBar;
        mRecyclerView = mBinding.recyclerView;
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new StickerAdapter();
    }

    @Override
    protected void requestListData() {
        // Shows the progress bar while the first page is requested.
        showProgressBar();
        StickerService stickerService = ServiceGenerator.createService(StickerService.class);
        stickerService.getStickerByPackageId(mPackage.getId()).enqueue(new ListRequestCallback<InwuSticker>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // With a null or empty URL there is no further page, so nothing is requested.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            stickerService.stickerPaginate(nextPageUrl).enqueue(new ListRequestCallback<InwuSticker>(this, true));
        }
    }

    /**
     * Each sticker learns its package and its local files before it is shown.
     */
    @Override
    protected void onListDataReady(List<InwuSticker> data, boolean append, String nextPageUrl) {
        if (data != null) {
            for (InwuSticker sticker : data) {
                // Set before syncing so syncStickerInDB already sees the package id.
                sticker.packageId = mPackage.getId();
                InwuStickerManager.syncStickerInDB(sticker);
            }
        }
        // Kept before the base call, so a download started later goes on from the newest page.
        mNextPageUrl = nextPageUrl;
        super.onListDataReady(data, append, nextPageUrl);
        // The button stays disabled after an empty first page and is enabled by a single sticker.
        mBinding.downloadAllButton.setEnabled(getDataSize() > 0);
    }

    /**
     * Records the package, then downloads its stickers one after another.
     */
    private void downloadAll() {
        // Touches are blocked before the first asynchronous call, so a second tap cannot start
        // another run.
        setDownloading(true);
        InwuStickerManager.beginCachePackage(mPackage, new InwuStickerManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (succeeded) {
                    // The sticker walk starts, at index 0, only after the package has been
                    // recorded successfully.
                    cacheSticker(0);
                } else {
                    onDownloadFinished(false);
                }
            }
        });
    }

    /**
     * Downloads the sticker at position and the ones after it; pages not loaded yet are loaded first.
     */
    private void cacheSticker(final int position) {
        // Three cases: a loaded sticker to handle, no loaded sticker left but another page, or the
        // end. For example, with 30 stickers loaded and a next URL, cacheSticker(30) takes the
        // middle branch.
        if (position < getDataSize()) {
            InwuSticker sticker = mListData.get(position);
            // Cached stickers are passed over without a network call, so a run after a partial
            // failure resumes at the first missing sticker.
            if (sticker.hasBeenCached()) {
                cacheSticker(position + 1);
                return;
            }
            InwuStickerManager.beginCacheSticker(sticker, new InwuStickerManager.AsyncCacheCallback() {
                @Override
                public void onCompleted(Boolean succeeded) {
                    if (succeeded) {
                        // Rebinding the row switches its thumbnail to the local file, since the
                        // adapter chooses the local one for cached stickers.
                        mAdapter.notifyItemChanged(position);
                        // The next download starts from this callback, so stickers are fetched one
                        // at a time in list order.
                        cacheSticker(position + 1);
                    } else {
                        onDownloadFinished(false);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(mNextPageUrl)) {
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            stickerService.stickerPaginate(mNextPageUrl).enqueue(new InwuPaginateCallback<List<InwuSticker>>() {
                @Override
                public void onSuccess(List<InwuSticker> data, String nextPageUrl) {
                    // Appending through onListDataReady also stamps and syncs the new stickers and
                    // moves mNextPageUrl on. The same position is then tried again and now points
                    // at the first new sticker: after 30 loaded stickers, cacheSticker(30) handles
                    // the 31st.
                    onListDataReady(data, true, nextPageUrl);
                    cacheSticker(position);
                }

                @Override
                public void onFailure(int statusCode) {
                    // A failed page fetch ends the whole run as a failure.
                    onDownloadFinished(false);
                }
            });
        } else {
            // Reached when every loaded sticker is cached and no next page URL remains.
            onDownloadFinished(true);
        }
    }

    private void onDownloadFinished(boolean succeeded) {
        // Touches are restored on both outcomes.
        setDownloading(false);
        if (!succeeded) {
            // On failure the screen stays open, so the download can be started again.
            showShortToast("下载失败，请稍候重试。");
            return;
        }
        showShortToast("下载完成");
        if (mFromHome) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_BACK_FROM, MainActivity.FROM_STICKER_PACKAGE);
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task comes back to the
            // front, the screens above it close, and it receives this intent instead of a new
            // instance; EXTRA_BACK_FROM marks the return as coming from a sticker package.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * While downloading, the progress bar shows and the window takes no touches.
     */
    private void setDownloading(boolean downloading) {
        if (downloading) {
            mBinding.progressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the whole window ignore touches, the toolbar included.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mBinding.progressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.toolbar_item_design;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuSticker sticker = (InwuSticker) mListData.get(position);
            holder.getTextView(R.id.text_view).setText(sticker.name);
            // Cached stickers load their local thumbnail and the others their remote one; the
            // notifyItemChanged call in cacheSticker depends on this choice.
            Glide.with(StickerPackageActivity.this)
                    .load(sticker.hasBeenCached() ? sticker.localThumbnailUrl : sticker.remoteThumbnailUrl)
                    .into(holder.getImageView(R.id.image_view));
        }
    }
}
