/*
 * Shows server-recommended users in a paged list through BaseListFragment. requestListData fetches
 * the first page, and requestMoreData follows the next-page URL from the last response. Both hand
 * results to ListRequestCallback, with true passed for further pages. Tapping a row posts that
 * user as a sticky EventBus event and opens UserDetailsActivity.
 */
package cn.com.dorlevex.app.view.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UsersAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.fragment.BaseListFragment;

import org.greenrobot.eventbus.EventBus;

public class RecommendUsersFragment extends BaseListFragment<InwuUser> implements BaseAdapter.OnItemClickListener {

    public static RecommendUsersFragment newInstance() {
        RecommendUsersFragment fragment = new RecommendUsersFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses its own fragment_recommend_users layout rather than the simple list layout.
        return inflater.inflate(R.layout.fragment_recommend_users, container, false);
    }

    @Override
    protected BaseAdapter initAdapter() {
        UsersAdapter usersAdapter = new UsersAdapter(getContext());
        usersAdapter.setOnItemClickListener(this);
        return usersAdapter;
    }

    @Override
    protected void initRecyclerView(View containerView) {
        super.initRecyclerView(containerView);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true));
        }
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getRecommendUsers()
                .enqueue(new ListRequestCallback<InwuUser>(this));
    }

    @Override
    protected void requestMoreData(String nextUrl) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // The next-page URL from the previous response is requested as given.
        userService.getUsersPaginate(nextUrl)
                .enqueue(new ListRequestCallback<InwuUser>(this, true));
    }

    @Override
    public void onItemClick(View view, final int position) {
        // The bounds check guards against a stale position. Unlike the contacts list, every row
        // opens details, since every recommended user comes from the server.
        if (position >= 0 && position < mListData.size()) {
            InwuUser inwuUser = mListData.get(position);
            EventBus.getDefault().postSticky(inwuUser);
            startActivity(UserDetailsActivity.class);
        }
    }
}
