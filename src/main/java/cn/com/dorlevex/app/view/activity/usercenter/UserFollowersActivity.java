/*
 * Shows a paged list of users who follow one user, and opens a user's details when tapped. The
 * user id comes from the intent extra, or else from the logged-in account; with neither, the
 * screen shows a login toast and finishes. The first page is fetched by user id and later pages by
 * the next-page URL passed to requestMoreData, both answered through the base list callback. A
 * tapped user reaches the details screen as a sticky EventBus event, not as an intent extra.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UsersAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 粉丝
 */
public class UserFollowersActivity extends SimpleListActivity<InwuUser> implements BaseAdapter.OnItemClickListener {

    /**
     * Intent extra key for the id of the user whose followers are listed; an absent or empty value
     * falls back to the logged-in user.
     */
    public static final String USER_ID_KEY = "userId";
    protected String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resolved before super.onCreate, so userId is set before the parent's setup runs.
        userId = getIntent().getStringExtra(USER_ID_KEY);
        if (TextUtils.isEmpty(userId)) {
            if (AccountManager.isLogin()) {
                userId = AccountManager.getLoginUserId();
            } else {
                showShortToast(R.string.error_please_login_first);
                // finish() does not end onCreate: super.onCreate below still runs, as Android
                // requires, and userId stays empty.
                finish();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_my_followers);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                    R.drawable.divider), false, false));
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
        userService.getUserFollowers(userId).enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // An empty URL means there is no further page, so nothing is requested.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getUsersPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The range check ignores clicks on positions outside the loaded data.
        if (position >= 0 && position < mListData.size()) {
            InwuUser user = mListData.get(position);
            // A sticky post stays in EventBus after it is sent, so the details screen still
            // receives the user when it subscribes after being started.
            EventBus.getDefault().postSticky(user);

            startActivity(UserDetailsActivity.class);
        }
    }

}
