package cn.com.dorlevex.app.view.activity.order;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.OrderShowsAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.model.InwuOrderShow;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Buyers' photos of a product category (extra product_category_id; all categories without it),
 * with likes.
 */
public class OrderShowsActivity extends SimpleListActivity<InwuOrderShow> implements BaseAdapter.OnItemClickListener {

    public static final String EXTRA_PRODUCT_CATEGORY_ID = "product_category_id";

    private String mProductCategoryId;

    @Override
    protected void init() {
        mProductCategoryId = getIntent().getStringExtra(EXTRA_PRODUCT_CATEGORY_ID);
    }

    @Override
    protected BaseAdapter initAdapter() {
        OrderShowsAdapter adapter = new OrderShowsAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 8)));
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_order_shows);
    }

    @Override
    protected View inflateNoDataView() {
        return inflateDefaultNoDataView(getString(R.string.label_no_order_show));
    }

    @Override
    protected void requestListData() {
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        workService.getOrderShows(mProductCategoryId).enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        workService.getOrderShowsPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= mListData.size()) {
            return;
        }
        switch (view.getId()) {
            case R.id.user_avatar:
                InwuUser user = mListData.get(position).user;
                EventBus.getDefault().postSticky(user);
                startActivity(UserDetailsActivity.class);
                break;
            case R.id.order_show_like:
                onClickLike(view, mListData.get(position));
                break;
        }
    }

    private void onClickLike(final View view, final InwuOrderShow orderShow) {
        if (askForLogin()) {
            return;
        }
        // Shown at once; a failed request toggles back.
        toggleLike(view, orderShow);
        view.setEnabled(false);
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        InwuCallback<Void> callback = new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void response) {

            }

            @Override
            public void onFailure(int code) {
                toggleLike(view, orderShow);
            }

            @Override
            public void onEndResponse() {
                view.setEnabled(true);
            }
        };
        if (orderShow.isLike) {
            workService.likeOrderShow(orderShow.getId()).enqueue(callback);
        } else {
            workService.unlikeOrderShow(orderShow.getId()).enqueue(callback);
        }
    }

    private void toggleLike(View view, InwuOrderShow orderShow) {
        orderShow.isLike = !orderShow.isLike;
        orderShow.likes += orderShow.isLike ? 1 : -1;
        ((OrderShowsAdapter) mAdapter).updateLikeButton(view, orderShow.isLike, orderShow.likes);
    }
}
