/*
 * Shows the works returned by UserService.myWorks in a three-column grid, filtered by a
 * product-category spinner, and lets the user mark and delete works. BaseListActivity drives
 * loading through requestListData and requestMoreData. The first load with no category also
 * fetches per-category counts, which setProductCategories turns into spinner entries headed by an
 * all-categories total. A toolbar action turns on delete mode, in which grid taps toggle marks and
 * a popup bar shows while any mark exists. Confirming deletes the marked works on the server, then
 * removes them from mListData and lowers the spinner counts; outside delete mode a tap hands the
 * work to WorkDetailsActivity through a sticky EventBus event.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyWorksAdapter;
import cn.com.dorlevex.app.adapter.ProductCategorySpinnerAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.GridSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityMyWorksBinding;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的作品页
 */
public class MyWorksActivity extends BaseListActivity<InwuWork>
        implements AdapterView.OnItemSelectedListener, BaseAdapter.OnItemClickListener {

    private ActivityMyWorksBinding mBinding;
    private ProductCategorySpinnerAdapter mSpinnerAdapter;

    /**
     * True while grid taps toggle marks instead of opening a work; it also decides which of the
     * delete and cancel toolbar items is visible.
     */
    protected boolean mDeleteMode = false;
    /**
     * Id of the category picked in the spinner, passed to the works request; while it is null,
     * each list request also reloads the category counts.
     */
    protected String mCurrentCategoryId;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_works); //指定布局文件

        mSpinnerAdapter = new ProductCategorySpinnerAdapter();
        mBinding.spinner.setAdapter(mSpinnerAdapter);
        // Picking an entry reloads the list for that category through onItemSelected.
        mBinding.spinner.setOnItemSelectedListener(this);

        // The popup bar's two buttons either ask to delete the marked works or leave delete mode.
        mBinding.popupBtnDelete.setOnClickListener(onClickPopupMenuDeleteListener);
        mBinding.popupBtnCancel.setOnClickListener(onClickPopupMenuCancelListener);
    }

    @Override
    protected void initRecyclerView() {
        // The base setup runs first; the grid layout is applied only if mRecyclerView is non-null
        // after it.
        super.initRecyclerView();
        if (mRecyclerView != null) {
            // Three columns with 4dp gaps from the item decoration, plus 2dp of side padding on
            // the list itself.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(this, 4.0f), false));

            int dip_2 = DensityUtil.dip2px(this, 2.0f);
            mRecyclerView.setPadding(dip_2, 0, dip_2, 0);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_my_works);
    }

    @Override
    protected BaseAdapter initAdapter() {
        MyWorksAdapter adapter = new MyWorksAdapter();
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // Exactly one of the two items shows: delete outside delete mode, cancel inside it;
            // invalidateOptionsMenu reruns this after each switch.
            menu.findItem(R.id.action_cancel).setVisible(mDeleteMode);
            menu.findItem(R.id.action_delete).setVisible(!mDeleteMode);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Entering delete mode only swaps the toolbar item; the popup bar appears with the
                // first mark in onItemClick.
                mDeleteMode = true;
                invalidateOptionsMenu();
                break;
            case R.id.action_cancel:
                onCancelDeleteMode();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // Loads the first page for mCurrentCategoryId.
        userService.myWorks(mCurrentCategoryId).enqueue(new ListRequestCallback<>(this));

        if (mCurrentCategoryId == null) { //同时加载商品分类
            // Counts are reloaded only when no category is chosen, so picking a category keeps the
            // current spinner entries.
            requestProductCategories();
        }
    }

    protected void requestProductCategories() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        // Counts are for the logged-in user's id; a failed request leaves the spinner as it was.
        productService.getUserWorksCountOfEachProductCategory(AccountManager.getLoginUserId())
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
        // A null or empty next-page URL means there is no further page, so nothing is requested.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getWorksPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        InwuProductCategory productCategory = (InwuProductCategory)mSpinnerAdapter.getItem(position);
        // The spinner's first selection is the entry onCreate has already requested; asking
        // again would race the first request's pages.
        if (TextUtils.equals(productCategory.getId(), mCurrentCategoryId)) {
            return;
        }
        // The id is stored before requestListData so the request uses it; TextUtils.equals above
        // treats two nulls as equal, so reselecting the same entry does nothing.
        mCurrentCategoryId = productCategory.getId();
        showProgressBar();
        requestListData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mDeleteMode) {
            MyWorksAdapter adapter = (MyWorksAdapter)mAdapter;
            // Count before toggling: zero means this tap makes the first mark, so the popup bar
            // slides up.
            if (adapter.getMarkCount() == 0) {
                mBinding.popupMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_up));
                mBinding.popupMenu.setVisibility(View.VISIBLE);
            }
            adapter.toggleMark(position);

            // Count after toggling: zero means the tap removed the last mark, so the bar slides
            // away. Example: one mark, tap it again, the count goes from 1 to 0 and the bar hides.
            if (adapter.getMarkCount() == 0) {
                mBinding.popupMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
                mBinding.popupMenu.setVisibility(View.GONE);
            }
        } else {
            // The work is posted sticky, so EventBus keeps it for WorkDetailsActivity to receive
            // after it starts.
            InwuWork work = mListData.get(position);
            EventBus.getDefault().postSticky(work);
            startActivity(WorkDetailsActivity.class);
        }
    }

    protected void onPopupMenuDelete() {
        // Confirming runs deleteMarkedWorks; the cancel label comes with a null listener, so
        // cancelling only closes the dialog.
        showAlertDialog(getString(R.string.alert_title_delete_works),
                getString(R.string.alert_confirm_delete_works),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMarkedWorks();
                    }
                },
                getString(R.string.label_ok),
                null,
                getString(R.string.label_cancel)
        );
    }

    protected void onCancelDeleteMode() {
        // Leaving delete mode swaps the toolbar item back; marks and the popup bar are reset only
        // if a mark exists, since the bar is hidden otherwise.
        mDeleteMode = false;
        invalidateOptionsMenu();

        MyWorksAdapter adapter = (MyWorksAdapter) mAdapter;
        if (adapter.getMarkCount() > 0) {
            adapter.clearMarks();
            mBinding.popupMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down));
            mBinding.popupMenu.setVisibility(View.GONE);
        }
    }

    protected void setProductCategories(List<InwuProductCategory> productCategories) {
        // A null list leaves the spinner unchanged. Otherwise a new entry whose count is the sum
        // of all categories is inserted at index 0 of the given list. For example, counts 3 and 5
        // give an all-categories entry of 8. onWorksDeleted relies on this entry being at index 0.
        if (productCategories != null) {
            int workTotal = 0;
            for (InwuProductCategory productCategory : productCategories) {
                workTotal += productCategory.workCount;
            }
            InwuProductCategory totalCategory = new InwuProductCategory();
            totalCategory.name = getResources().getString(R.string.label_all_categories);
            totalCategory.workCount = workTotal;
            productCategories.add(0, totalCategory);
            mSpinnerAdapter.setCategories(productCategories);
        }
    }

    /**
     * Builds the comma-separated id string for deleteWorks from the marked positions, skipping any
     * position outside mListData. Example: marks 0 and 2 over works with ids a, b, c give "a,c";
     * no marks give an empty string.
     */
    protected String getMarkWorkIds() {
        int[] markIndices = ((MyWorksAdapter)mAdapter).getMarks();
        List<String> ids = new ArrayList<>(markIndices.length);
        for (int index : markIndices) {
            if (index >= 0 && index < mListData.size()) {
                InwuWork work = mListData.get(index);
                ids.add(work.getId());
            }
        }
        return TextUtils.join(",", ids);
    }

    private void deleteMarkedWorks() {
        // The loading dialog closes in onEndResponse rather than in each branch; on failure the
        // marks and delete mode stay, so the user can confirm again.
        showLoadingDialog();
        String ids = getMarkWorkIds();

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.deleteWorks(ids).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                MyWorksActivity.this.onWorksDeleted();
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                dismissLoadingDialog();
            }
        });
    }

    protected void onWorksDeleted() {
        int[] markIndices = ((MyWorksAdapter)mAdapter).getMarks(); //排序后从后往前删除
        Arrays.sort(markIndices);

        final int count = markIndices.length;
        // Removing from the highest index down keeps lower indices valid. For marks 2 and 5,
        // position 5 goes first and then 2; removing 2 first would shift the work at 5 to 4.
        for (int i = count - 1; i >= 0; i--) {
            int index = markIndices[i];
            mListData.remove(index);
            mAdapter.notifyItemRemoved(index);
        }

        // Runs after the removals, since it clears the marks read above; it also hides the popup
        // bar and swaps the toolbar item back.
        onCancelDeleteMode();

        // Index 0 is the all-categories entry built in setProductCategories, so its count drops by
        // the number of marks.
        InwuProductCategory category = (InwuProductCategory) mSpinnerAdapter.getItem(0);
        category.workCount -= count;

        // With a category chosen, that entry's count drops too; with none, the counts are fetched
        // again from the server.
        if (mCurrentCategoryId != null) {
            category = mSpinnerAdapter.getItem(mCurrentCategoryId);
            if (category != null) {
                category.workCount -= count;
            }
        } else {
            requestProductCategories();
        }
        // Redraws the spinner so the changed counts show.
        mSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Listeners held in fields and wired to the popup bar buttons in initView.
     */
    private View.OnClickListener onClickPopupMenuDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPopupMenuDelete();
        }
    };

    private View.OnClickListener onClickPopupMenuCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onCancelDeleteMode();
        }
    };
}
