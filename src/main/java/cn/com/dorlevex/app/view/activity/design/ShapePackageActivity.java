/*
 * Loads one package's shapes through ShapeService page by page, and stamps every shape on each
 * page with the package id and syncs it with the local database before the list shows it. A
 * download first records the package, then walks mListData from index 0 with cacheShape. Each step
 * starts from the previous step's callback. Shapes already cached are skipped, and further pages
 * are fetched through mNextPageUrl when the loaded ones run out. setDownloading blocks touches for
 * the whole run, and onDownloadFinished either shows a failure toast and stays, or leaves the
 * screen.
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
import cn.com.dorlevex.app.databinding.ActivityShapePackageBinding;
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuShapePackage;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.ShapeService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.MainActivity;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * One shape package: its shapes page by page, and a button that downloads the whole package into
 * the local shape library. Opened from the home screen, a finished download goes on to the design
 * tab; opened from a design, it goes back there, where the shape toolbar lists the package.
 */
public class ShapePackageActivity extends BaseListActivity<InwuShape> {
    /**
     * Key of the InwuShapePackage, read as a Serializable extra; initView uses its fields at once,
     * so the extra is required.
     */
    public static final String EXTRA_PACKAGE = "Package";
    /**
     * Defaults to false when absent, and a finished download then just finishes this screen.
     */
    public static final String EXTRA_FROM_HOME = "FromHome";

    private ActivityShapePackageBinding mBinding;
    private InwuShapePackage mPackage;
    private boolean mFromHome;
    /**
     * URL of the page after the latest one received; cacheShape uses it to load pages the user
     * never scrolled to, and null or empty means none is left.
     */
    private String mNextPageUrl;

    @Override
    protected void initView() {
        mPackage = (InwuShapePackage) getIntent().getSerializableExtra(EXTRA_PACKAGE);
        mFromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_package);
        mBinding.textViewName.setText(mPackage.name);
        mBinding.textViewAuthor.setText(mPackage.author);
        mBinding.textViewDescription.setVisibility(View.GONE);
        Glide.with(this).load(mPackage.remoteThumbnailUrl).into(mBinding.bannerImageView);

        // Enabled once the first page of shapes has arrived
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
        // Points the base list fields at this layout's views instead of calling the base version,
        // giving a grid of 4 shapes per row.
        mProgressBar = mBinding.progressBar;
        mRecyclerView = mBinding.recyclerView;
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new ShapeAdapter();
    }

    @Override
    protected void requestListData() {
        showProgressBar();
        ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);
        shapeService.getShapeByPackageId(mPackage.getId()).enqueue(new ListRequestCallback<InwuShape>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // A null or empty URL means there is no further page, so no request is sent.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);
            shapeService.shapePaginate(nextPageUrl).enqueue(new ListRequestCallback<InwuShape>(this, true));
        }
    }

    /**
     * Each shape learns its package and its local files before it is shown.
     */
    @Override
    protected void onListDataReady(List<InwuShape> data, boolean append, String nextPageUrl) {
        if (data != null) {
            for (InwuShape shape : data) {
                // Set before the sync so syncShapeInDB already sees the package id.
                shape.packageId = mPackage.getId();
                InwuShapeManager.syncShapeInDB(shape);
            }
        }
        // Stored before the base call, so a download started later continues from the newest page.
        mNextPageUrl = nextPageUrl;
        super.onListDataReady(data, append, nextPageUrl);
        // An empty first page keeps the button disabled; a single shape enables it.
        mBinding.downloadAllButton.setEnabled(getDataSize() > 0);
    }

    /**
     * Records the package, then downloads its shapes one after another.
     */
    private void downloadAll() {
        // Touches are blocked before the first asynchronous step, so the button cannot start a
        // second run.
        setDownloading(true);
        InwuShapeManager.beginCachePackage(mPackage, new InwuShapeManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {
                if (succeeded) {
                    // The shape walk starts, at index 0, only after the package has been recorded
                    // successfully.
                    cacheShape(0);
                } else {
                    onDownloadFinished(false);
                }
            }
        });
    }

    /**
     * Downloads the shape at position and the ones after it; pages not loaded yet are loaded first.
     */
    private void cacheShape(final int position) {
        // Three cases: a loaded shape to handle, no loaded shape left but another page, or the
        // end. For example, with 24 shapes loaded and a next URL, cacheShape(24) takes the middle
        // branch.
        if (position < getDataSize()) {
            InwuShape shape = mListData.get(position);
            // Cached shapes are skipped without a network call, so a run after a partial failure
            // goes straight to the first missing shape.
            if (shape.hasBeenCached()) {
                cacheShape(position + 1);
                return;
            }
            InwuShapeManager.beginCacheShape(shape, new InwuShapeManager.AsyncCacheCallback() {
                @Override
                public void onCompleted(Boolean succeeded) {
                    if (succeeded) {
                        // Rebinding the row swaps its thumbnail to the local file, because the
                        // adapter picks the local one for cached shapes.
                        mAdapter.notifyItemChanged(position);
                        // The next download starts from this callback, so shapes are fetched one
                        // at a time in list order.
                        cacheShape(position + 1);
                    } else {
                        onDownloadFinished(false);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(mNextPageUrl)) {
            ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);
            shapeService.shapePaginate(mNextPageUrl).enqueue(new InwuPaginateCallback<List<InwuShape>>() {
                @Override
                public void onSuccess(List<InwuShape> data, String nextPageUrl) {
                    // Appending through onListDataReady also stamps and syncs the new shapes and
                    // advances mNextPageUrl. The same position is then tried again and now points
                    // at the first new shape: after 24 loaded shapes, cacheShape(24) handles the
                    // 25th.
                    onListDataReady(data, true, nextPageUrl);
                    cacheShape(position);
                }

                @Override
                public void onFailure(int statusCode) {
                    // A failed page fetch ends the whole run as a failure.
                    onDownloadFinished(false);
                }
            });
        } else {
            // Reached when every loaded shape is cached and no next page URL remains.
            onDownloadFinished(true);
        }
    }

    private void onDownloadFinished(boolean succeeded) {
        // Touches come back whichever way the run ends.
        setDownloading(false);
        if (!succeeded) {
            // On failure the screen stays open, so the button can be tapped again.
            showShortToast("下载失败，请稍候重试。");
            return;
        }
        showShortToast("下载完成");
        if (mFromHome) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_BACK_FROM, MainActivity.FROM_SHAPE_PACKAGE);
            // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought back,
            // the screens above it close, and it receives this intent instead of a new instance
            // being created; EXTRA_BACK_FROM tells it the user came from a shape package.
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

    private class ShapeAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.toolbar_item_design;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuShape shape = (InwuShape) mListData.get(position);
            holder.getTextView(R.id.text_view).setText(shape.name);
            // Cached shapes show their local thumbnail and the others their remote one; the
            // notifyItemChanged call in cacheShape relies on this.
            Glide.with(ShapePackageActivity.this)
                    .load(shape.hasBeenCached() ? shape.localThumbnailUrl : shape.remoteThumbnailUrl)
                    .into(holder.getImageView(R.id.image_view));
        }
    }
}
