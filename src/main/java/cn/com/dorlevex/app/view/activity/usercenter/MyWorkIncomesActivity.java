/*
 * Shows the signed-in user's sold works in a three-column grid, filtered by a spinner of product
 * categories. The first list request sends a null category id, and only that request also fetches
 * the per-category income figures. setProductCategories turns those figures into spinner entries,
 * with a summary entry first. Picking an entry with a different id stores it in mCurrentCategoryId
 * and reloads the first page for that id. Later pages come from the next-page URL passed to
 * requestMoreData.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyWorksAdapter;
import cn.com.dorlevex.app.adapter.ProductCategorySpinnerAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.GridSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityMyWorkIncomesBinding;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyWorkIncomesActivity extends BaseListActivity<InwuWork> implements AdapterView.OnItemSelectedListener, BaseAdapter.OnItemClickListener {
    private ActivityMyWorkIncomesBinding mBinding;
    private ProductCategorySpinnerAdapter mSpinnerAdapter;

    /**
     * Null until an entry with a different id is picked. requestListData sends it as the filter
     * and uses null to decide whether to load the category figures as well.
     */
    protected String mCurrentCategoryId;

    @Override
    protected void initView() {
        // The binding is kept so that onItemSelected and setProductCategories can push the shown
        // category into the header.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_work_incomes);
        mSpinnerAdapter = new ProductCategorySpinnerAdapter();
        mBinding.spinner.setAdapter(mSpinnerAdapter);
        mBinding.spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_work_incomes);
    }

    @Override
    protected BaseAdapter initAdapter() {
        MyWorksAdapter adapter = new MyWorksAdapter();
        // Taps on grid items reach onItemClick, whose body does nothing with them.
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (mRecyclerView != null) {
            // The grid has 3 columns.
            final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(layoutManager);
            // The decoration is given the same count of 3 and 4dp of spacing converted to pixels.
            mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(this, 4.0F), false));
            int padding = DensityUtil.dip2px(this, 2.0F);
            // Only left and right padding of 2dp are set; top and bottom padding become 0.
            mRecyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // The first page uses the one-argument ListRequestCallback, while requestMoreData passes
        // true as a second argument for later pages.
        userService.getWorksSold(mCurrentCategoryId)
                .enqueue(new ListRequestCallback<>(this));

        // The category list is only loaded for the initial "all categories" request
        if (mCurrentCategoryId == null) {
            requestProductCategories();
        }
    }

    protected void requestProductCategories() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        productService.getUserWorkIncomesOfEachProductCategory()
                .enqueue(new InwuCallback<List<InwuProductCategory>>() {
                    @Override
                    public void onSuccess(List<InwuProductCategory> productCategories) {
                        setProductCategories(productCategories);
                    }

                    @Override
                    public void onFailure(int statusCode) {

                    }
                });
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // A null or empty URL sends no request; later pages go through UserService, not
        // ProductService.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getWorksPaginate(nextPageUrl)
                    .enqueue(new ListRequestCallback<>(this, true));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every change of selection, including back to the summary entry at position 0, reloads
        // the list from its first page for that category's id.
        InwuProductCategory productCategory = (InwuProductCategory) mSpinnerAdapter.getItem(position);
        // The spinner's first selection is the entry onCreate has already requested; asking
        // again would race the first request's pages.
        if (TextUtils.equals(productCategory.getId(), mCurrentCategoryId)) {
            return;
        }
        // The id must be stored before requestListData, because that method reads it as the
        // filter.
        mCurrentCategoryId = productCategory.getId();
        // The header switches to the chosen category's own counts and amounts.
        mBinding.setCategory(productCategory);
        showProgressBar();
        requestListData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(View view, int position) {
    }

    protected void setProductCategories(List<InwuProductCategory> productCategories) {
        // A summary entry covering all categories is placed first in the spinner
        InwuProductCategory totalCategory = new InwuProductCategory();
        totalCategory.name = getResources().getString(R.string.label_sold_product_categories);
        if (productCategories != null) {
            for (InwuProductCategory productCategory : productCategories) {
                // Each category's counts and amounts are added into the summary; for example,
                // categories with workCount 2 and 7 give a summary workCount of 9, and saleCount
                // and saleAmount add up the same way.
                totalCategory.workCount += productCategory.workCount;
                totalCategory.saleCount += productCategory.saleCount;
                totalCategory.saleAmount += productCategory.saleAmount;
            }
        } else {
            // With no category list, the spinner still gets the summary entry alone, and its
            // totals are not summed from anything.
            productCategories = new ArrayList<>(1);
        }

        // Inserting at index 0 makes the summary the spinner's position 0, ahead of the categories
        // in server order.
        productCategories.add(0, totalCategory);
        mSpinnerAdapter.setCategories(productCategories);
        // The header shows the combined totals until another entry is picked.
        mBinding.setCategory(totalCategory);
    }
}
