/*
 * Shows search results for the "searchKey" intent extra in two lists, shapes and packages, with
 * two buttons that swap which list is visible. Shapes are requested as soon as the view is built.
 * Packages are requested only the first time the package list is opened, guarded by
 * mHasRequestPackage. Network replies come back through the two inner callback classes, which fill
 * the adapters and hide the progress bar. Tapping a shape's download icon caches its package and
 * then the shape, and refreshes that row on success. While the progress bar shows, the whole
 * window ignores touches.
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
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuShapePackage;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.ShapeService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;

import java.util.List;

public class ShapeSearchResultActivity extends BaseActivity {

    private ActivityShapeSearchResultBinding mBinding;
    private BaseAdapter mPackageAdapter;
    private BaseAdapter mShapeAdapter;
    private String mSearchKey;
    /**
     * Set to true once the package request has been sent, so later tab switches reuse the loaded
     * list; it is only reset to false in initView, so a request that brought no data is not sent
     * again by tab switching.
     */
    private Boolean mHasRequestPackage;

    protected void initView()
    {
        mHasRequestPackage = false;

        Intent intent = getIntent();
        // May be null when the extra is absent; it is passed unchanged to both search requests.
        mSearchKey = intent.getStringExtra("searchKey");

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_search_result);
        mBinding.btnShape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Acts only when the shape list is hidden, so repeated taps on the active tab do
                // nothing; INVISIBLE keeps the hidden list's layout space.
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

                    // Lazy load: the first switch to the package tab issues the request, and later
                    // switches just show the already filled list.
                    if(mHasRequestPackage == false)
                    {
                        showProgressBar(true);
                        searchRelativePackages();
                        mHasRequestPackage = true;
                    }
                }
            }
        });


        RecyclerView.LayoutManager layoutManagerShape = new LinearLayoutManager(this);
        // The pixel equivalent of 2dp, used as left and right padding on both lists.
        int padding = DensityUtil.dip2px(this, 2);

        mBinding.recyclerViewShape.setLayoutManager(layoutManagerShape);
        mBinding.recyclerViewShape.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recyclerViewShape.setPadding(padding, 0, padding, 0);

        RecyclerView.LayoutManager layoutManagerPackage = new LinearLayoutManager(this);
        mBinding.recyclerViewPackage.setLayoutManager(layoutManagerPackage);
        mBinding.recyclerViewPackage.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recyclerViewPackage.setPadding(padding, 0, padding, 0);

        mShapeAdapter = new SearchedShapeAdapter();
        mBinding.recyclerViewShape.setAdapter(mShapeAdapter);

        mPackageAdapter = new SearchedPackageAdapter();
        mPackageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the list given to this adapter by
                // onRelativePackageDataReady.
                InwuShapePackage shapePackage = (InwuShapePackage)mPackageAdapter.getItem(position);
                shapePackage.getId();

                Intent intent = new Intent(ShapeSearchResultActivity.this, ShapePackageActivity.class);
                // The whole package object goes into the extra, so InwuShapePackage must be
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra("Package", shapePackage);
                startActivity(intent);
            }
        });
        mBinding.recyclerViewPackage.setAdapter(mPackageAdapter);

        // init data
        searchRelativeShapes();
    }


    /**
     * Shows the progress bar and queues the request; RelativeShapeCallback later fills the shape
     * list and hides the bar.
     */
    private void searchRelativeShapes()
    {
        showProgressBar(true);
        ShapeService service = ServiceGenerator.createService(ShapeService.class);
        // enqueue returns at once; results reach the UI only through the callback.
        service.getRelativeShapes(mSearchKey).enqueue(new RelativeShapeCallback<InwuShape>());
    }

    private void searchRelativePackages()
    {
        showProgressBar(true);
        ShapeService service = ServiceGenerator.createService(ShapeService.class);
        service.getRelativePackages(mSearchKey).enqueue(new RelativePackageCallback<InwuShapePackage>());
    }

    /**
     * Caching runs in two stages: the shape's package first, then the shape itself only if that
     * succeeded. Each branch that ends the chain hides the progress bar, and either failure shows
     * a short toast.
     */
    private void downloadShape(int pos)
    {
        showProgressBar(true);

        final InwuShape shape = (InwuShape)mShapeAdapter.getItem(pos);
        // A final copy of pos, so the nested anonymous callback can use it.
        final int finalPos = pos;
        InwuShapeManager.beginCachePackage(shape.shapePackage, new InwuShapeManager.AsyncCacheCallback() {
            @Override
            public void onCompleted(Boolean succeeded) {

                if(succeeded)
                {
                    InwuShapeManager.beginCacheShape(shape, new InwuShapeManager.AsyncCacheCallback() {
                        @Override
                        public void onCompleted(Boolean succeeded) {

                            showProgressBar(false);
                            if(succeeded)
                            {
                                // Rebinding the row makes hasBeenCached() true there, so the
                                // download icon is hidden.
                                mShapeAdapter.notifyItemChanged(finalPos);
                            }
                            else
                            {
                                showShortToast("下载失败，请稍候重试。");
                            }
                        }
                    });
                }
                else
                {
                    showProgressBar(false);
                    showShortToast("下载失败，请稍候重试。");
                }
            }
        });
    }

    /**
     * Every element must be an InwuShape with a non-null shapePackage, or the cast or getId() call
     * throws. Each shape gets its packageId from its nested package before it is synced to the
     * database, and only then is the list shown.
     */
    private void onRelativeShapeDataReady(List<?> data)
    {
        for(Object obj : data)
        {
            InwuShape s = (InwuShape)obj;
            s.packageId = s.shapePackage.getId();

            InwuShapeManager.syncShapeInDB(s);
        }

        mShapeAdapter.setListData(data);
    }

    private void onRelativeShapeRequestFinished()
    {
        showProgressBar(false);
    }

    private void onRelativePackageDataReady(List<?> data)
    {
        mPackageAdapter.setListData(data);
    }

    private void onRelativePackageRequestFinished()
    {
        showProgressBar(false);
    }

    /**
     * Show and hide are not counted: one hide clears FLAG_NOT_TOUCHABLE however many shows came
     * before it, for example while a download and a search overlap.
     */
    private void showProgressBar(Boolean show)
    {
        if(show)
        {
            mBinding.progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        else
        {
            mBinding.progressBar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Shape rows show name, package author and thumbnail, plus a download icon for shapes not yet
     * cached.
     */
    private class SearchedShapeAdapter extends BaseAdapter {

        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        public void onBindViewHolderEx(final CommonViewHolder holder, final int position)
        {
            InwuShape shape = (InwuShape)mListData.get(position);
            holder.getTextView(R.id.text_view).setText(shape.name);
            holder.getTextView(R.id.detail_text_view).setText(shape.shapePackage.author);

            Glide.with(ShapeSearchResultActivity.this).load(shape.remoteThumbnailUrl).into(holder.getImageView(R.id.image_view));

            ImageView accessoryView = holder.getImageView(R.id.accessory_view);
            // Both branches set the icon's visibility, because recycled rows keep whatever state
            // their last bind left.
            if(shape.hasBeenCached())
            {
                accessoryView.setVisibility(View.GONE);
            }
            else
            {
                // recycled rows may have been hidden for a cached shape
                accessoryView.setVisibility(View.VISIBLE);
                // Clears any tint left on the reused view, so the download icon shows in its own
                // colors.
                accessoryView.setColorFilter(null);
                accessoryView.setImageResource(R.drawable.icon_download_blue_small);
                accessoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; after a download,
                        // notifyItemChanged rebinds the row and sets a new listener.
                        downloadShape(position);
                    }
                });
            }
        }

        public void onBindViewHolder(final CommonViewHolder holder, final int position)
        {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Package rows show only name, author and thumbnail; taps are handled by the item click
     * listener set in initView.
     */
    private class SearchedPackageAdapter extends BaseAdapter {

        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        public void onBindViewHolderEx(final CommonViewHolder holder, final int position)
        {
            InwuShapePackage shapePackage = (InwuShapePackage)mListData.get(position);
            holder.getTextView(R.id.text_view).setText(shapePackage.name);
            holder.getTextView(R.id.detail_text_view).setText(shapePackage.author);

            Glide.with(ShapeSearchResultActivity.this).load(shapePackage.remoteThumbnailUrl).into(holder.getImageView(R.id.image_view));
        }

        public void onBindViewHolder(final CommonViewHolder holder, final int position)
        {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Routes the shape search reply: onSuccess passes the list to onRelativeShapeDataReady, and
     * onEndResponse hides the progress bar; onFailure takes no action here.
     */
    private class RelativeShapeCallback<T> extends InwuCallback<List<T>>
    {
        @Override
        public void onSuccess(List<T> obj)
        {
            onRelativeShapeDataReady(obj);
        }

        @Override
        public void onEndResponse()
        {
            onRelativeShapeRequestFinished();
        }

        @Override
        public void onFailure(int statusCode)
        {

        }
    }

    /**
     * Same routing as RelativeShapeCallback, but feeding the package list.
     */
    private class RelativePackageCallback<T> extends InwuCallback<List<T>>
    {
        @Override
        public void onSuccess(List<T> obj)
        {
            onRelativePackageDataReady(obj);
        }

        @Override
        public void onEndResponse()
        {
            onRelativePackageRequestFinished();
        }

        @Override
        public void onFailure(int statusCode)
        {

        }
    }
}
