/*
 * Shows product categories in a SlidingListView whose row heights are derived from the screen
 * width, loading the list each time the view is created. Tapping a row posts the category as a
 * sticky event and opens ProductsActivity. The two buttons in each row open a description web page
 * or the category's order shows. When the request ends, the progress bar is hidden and the list is
 * shown, and scroll-driven height changes fade and shift parts of each row.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.ProductCategoriesAdapter;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.design.ProductsActivity;
import cn.com.dorlevex.app.view.activity.order.OrderShowsActivity;
import cn.com.dorlevex.app.view.customview.SlidingListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductCategoriesFragment extends BaseMainFragment
        implements AdapterView.OnItemClickListener, SlidingListView.OnItemHeightChangedListener,
        ProductCategoriesAdapter.OnButtonClickListener {
    // UI related variables.
    private ProgressBar mProgressBar;
    private SlidingListView mSlidingListView;

    // List data related variables.
    private ProductCategoriesAdapter mAdapter;

    public ProductCategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_product_categories, container, false);
        // The progress bar stays visible until onRequestFinished, which then reveals the list.
        mProgressBar = (ProgressBar)v.findViewById(R.id.progress_bar);

        mAdapter = new ProductCategoriesAdapter(getContext(), this);

        mSlidingListView = (SlidingListView)v.findViewById(R.id.product_category_list);
        mSlidingListView.setAdapter(mAdapter);
        // Heights scale with screen width in pixels. At 1080 px wide, a normal row is 1080*9/32 =
        // 303 (integer division of 9720/32) and the feature row is 1080*5/8 = 675.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        final int width = size.x;
        mSlidingListView.setItemHeight(width * 9 / 32);
        mSlidingListView.setFeatureItemHeight(width * 5 / 8);
        mSlidingListView.setDividerHeight(0);
        mSlidingListView.setOnItemClickListener(this);
        mSlidingListView.setOnItemHeightChangedListener(this);

        // Called from onCreateView, so the categories are fetched again whenever the view is
        // recreated.
        getProductCategories();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is set up on every resume only if a listener is attached.
        if (mListener != null) {
            mListener.onSetupToolbarForProductCategoriesPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InwuProductCategory productCategory = (InwuProductCategory)mAdapter.getItem(position);
        if (productCategory != null) {
            // ProductsActivity receives the selected category as a sticky event, since nothing is
            // put in the intent.
            EventBus.getDefault().postSticky(productCategory);
            Intent intent = new Intent(getContext(), ProductsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Function to get product categories.
     */
    private void getProductCategories() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        // A failure is silent, but onEndResponse still runs, so the progress bar is hidden either
        // way.
        productService.getProductCategories().enqueue(new InwuPaginateCallback<List<InwuProductCategory>>() {
            @Override
            public void onSuccess(List<InwuProductCategory> obj, String nextPageUrl) {
                ProductCategoriesFragment.this.onListDataReady(obj, false, nextPageUrl);
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                ProductCategoriesFragment.this.onRequestFinished();
            }
        });
    }

    /**
     * Function to be called when the information requested is back.
     * @param data Fetched data list.
     * @param append True if this is for the "more" action and need to append to data list.
     *               False means this is first request or "refresh" request.
     * @param nextPageUrl URL to get next page if there is one, otherwise null.
     */
    protected void onListDataReady(List<InwuProductCategory> data, boolean append, String nextPageUrl) {
        // The append flag and nextPageUrl are ignored, so only the first page is shown and each
        // call replaces the adapter's whole list.
        mAdapter.setProductCategories(data);
    }

    /**
     * Function to be called when request is done, successfully or not.
     */
    protected void onRequestFinished() {
        // Only the first finish while the progress bar is visible does anything, and later calls
        // find it gone and return.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
            if (mSlidingListView != null && mSlidingListView.getVisibility() != View.VISIBLE) {
                mSlidingListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemHeightChanged(View itemView, int position, double exposureForHalfScreen) {
        // Rows without a ViewHolder tag are skipped.
        ProductCategoriesAdapter.ViewHolder viewHolder = (ProductCategoriesAdapter.ViewHolder)itemView.getTag();
        if (viewHolder != null) {
            // As exposure goes from 0 to 1, the cover alpha falls from 0.4 to 0 and the buttons'
            // alpha rises to 1, with negatives clamped to 0. The category view's shift falls from
            // 80 to 0. At 0.5 these are 0.2, 0.5 and 40.
            viewHolder.bannerCover.setAlpha((float)(0.4f - exposureForHalfScreen * 0.4f));
            viewHolder.categoryButtons.setAlpha(Math.max((float)exposureForHalfScreen, 0f));
            viewHolder.categoryView.setTranslationY(80f * (1 - (float)exposureForHalfScreen));
        }
    }

    @Override
    public void onClickCategoryDescription(InwuProductCategory productCategory) {
        // Nothing opens unless the category has a non-empty description URL.
        if (productCategory != null && !TextUtils.isEmpty(productCategory.descriptionUrl)) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("url", productCategory.descriptionUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onClickOrderShow(InwuProductCategory productCategory) {
        // OrderShowsActivity gets only the category id as an extra.
        Intent intent = new Intent(getContext(), OrderShowsActivity.class);
        intent.putExtra("product_category_id", productCategory.getId());
        startActivity(intent);
    }
}
