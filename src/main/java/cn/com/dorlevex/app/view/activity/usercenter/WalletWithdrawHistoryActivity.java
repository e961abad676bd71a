/*
 * Shows the withdrawal records from the wallet-withdraw endpoint as a paged list with dividers,
 * and has no item click handling. The first page comes from getWalletWithdraws and each later page
 * from the next-page URL given to requestMoreData, both answered through the base list callback.
 * The withdraw screen opens this list from its menu and after a successful request.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.WalletWithdrawHistoryAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuWithdraw;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;

/**
 * 提现历史界面
 */
public class WalletWithdrawHistoryActivity extends SimpleListActivity<InwuWithdraw> {

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_wallet_withdraw_history);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        // The layout manager and divider are added only when the parent has created the recycler
        // view.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                    R.drawable.divider), false, false));
        }
    }

    @Override
    protected BaseAdapter initAdapter() {
        // The adapter gets no click listener, so tapping a record does nothing.
        return new WalletWithdrawHistoryAdapter(this);
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getWalletWithdraws().enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // Later pages use the separate paginate endpoint with the URL exactly as passed in, and
        // this callback takes a true flag that the first-page call does not pass.
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getWalletWithdrawsPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
    }
}
