/*
 * Lists the users who match a query passed in the EXTRA_SEARCH_QUERY extra, using
 * SimpleListActivity's list handling. init stores the query. requestListData fetches the first
 * page through searchUsers, and requestMoreData follows the next-page URL; both feed a
 * BaseListActivity.ListRequestCallback. Tapping a row hands the chosen InwuUser to
 * UserDetailsActivity through a sticky EventBus event.
 */
package cn.com.dorlevex.app.view.activity.search;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UsersAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;

import org.greenrobot.eventbus.EventBus;

public class UserSearchResultsActivity extends SimpleListActivity<InwuUser> implements BaseAdapter.OnItemClickListener {
    /**
     * UserSearchActivity stores the typed query under this key when it starts this screen.
     */
    public final static String EXTRA_SEARCH_QUERY = "query";

    private String mSearchQuery;

    @Override
    protected void init() {
        // If the extra is absent, the query is null and is passed to searchUsers as is.
        mSearchQuery = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_user_search);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Both views are null-checked because they belong to the base list layout.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true);
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
        if (mSwipeRefreshLayout != null) {
            // Pull-to-refresh is turned off for this result list.
            mSwipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    protected BaseAdapter initAdapter() {
        UsersAdapter adapter = new UsersAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.searchUsers(mSearchQuery).enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // Unlike the first load, this callback is built with an extra true argument, and the
        // request goes to the next-page URL rather than to the search.
        userService.getUsersPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
    }

    @Override
    protected View inflateNoDataView() {
        return inflateDefaultNoDataView(getString(R.string.label_no_user_found));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bounds check ignores clicks whose position does not fit mListData, such as
        // RecyclerView's -1 for a row that is being removed.
        if (position >= 0 && position < mListData.size()) {
            InwuUser user = mListData.get(position);
            // A sticky post stays held by EventBus after posting, so UserDetailsActivity can still
            // receive the user once it starts and subscribes.
            EventBus.getDefault().postSticky(user);
            startActivity(UserDetailsActivity.class);
        }
    }
}
