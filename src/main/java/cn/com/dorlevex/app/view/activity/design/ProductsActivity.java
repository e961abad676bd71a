/*
 * Lists the products of one category so the user can pick the product for a new design. initView
 * sizes the list rows from the screen width, takes the category from a sticky EventBus event and
 * starts the product request; the callback fills the adapter and then swaps the progress bar for
 * the list. Tapping a supported product stores the list and the product in the shared
 * DesignDocument and opens the design welcome screen.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.ProductsAdapter;
import cn.com.dorlevex.app.databinding.ActivityProductsBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProductsActivity extends BaseActivity implements AdapterView
        .OnItemClickListener {

    private ProductsAdapter mAdapter;
    private ActivityProductsBinding mBinding;
    private String mProductCategoryId;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_products);
        mAdapter = new ProductsAdapter(getContext());
        mBinding.productList.setAdapter(mAdapter);

        // Row heights follow the display width: on a 1080 px screen a normal row is 1080 * 9 / 32
        // = 303 px and a featured row 1080 * 5 / 8 = 675 px, multiplying first so integer division
        // loses less.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        int itemWidth = size.x;
        mBinding.productList.setItemHeight(itemWidth * 9 / 32);
        mBinding.productList.setFeatureItemHeight(itemWidth * 5 / 8);
        mBinding.productList.setDividerHeight(0);
        mBinding.productList.setOnItemClickListener(this);

        // Removing the sticky event consumes the category so it isn't read again; without one the
        // id stays null and is passed to the request as is.
        InwuProductCategory productCategory = EventBus.getDefault().removeStickyEvent
                (InwuProductCategory.class);
        if (productCategory != null) {
            mProductCategoryId = productCategory.getId();
        }

        getProducts();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_products);
    }

    /*
     * UI events
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InwuProduct product = (InwuProduct) mAdapter.getItem(position);
        // Unsupported product types only show a toast and stay on this screen.
        if (!DesignDocument.isSupportedProductType(product.getType())) {
            showShortToast(R.string.alert_product_type_not_support);
        } else {
            // Begin new design
            DesignDocument.sharedDocument().setProducts(mAdapter.getProducts());
            DesignDocument.sharedDocument().setCurrentProduct(product);
            DesignDocument.sharedDocument().clearProductCache();
            startActivity(DesignWelcomeActivity.class);
        }
    }

    private void getProducts() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        // The request runs asynchronously; failures are ignored, and onEndResponse, not onSuccess,
        // swaps the progress bar for the list.
        productService.getProducts(mProductCategoryId).enqueue(new InwuPaginateCallback<List<InwuProduct>>() {
            @Override
            public void onFailure(int statusCode) {
                // Do nothing
            }

            @Override
            public void onSuccess(List<InwuProduct> obj, String nextPageUrl) {
                onListDataReady(obj, false, nextPageUrl);
            }

            @Override
            public void onEndResponse() {
                onRequestFinished();
            }
        });
    }

    /**
     * Replaces the adapter's whole list with data.
     */
    protected void onListDataReady(List<InwuProduct> data, boolean append, String nextPageUrl) {
        mAdapter.setProducts(data);
    }

    protected void onRequestFinished() {
        // Acts only while the progress bar is still visible, so repeated calls do nothing.
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            mBinding.progressBar.setVisibility(View.GONE);
            if (mBinding.productList.getVisibility() != View.VISIBLE) {
                mBinding.productList.setVisibility(View.VISIBLE);
            }
        }
    }
}
