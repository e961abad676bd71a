/*
 * Lists the users that one user follows. It reuses the parent's user-id resolution, adapter,
 * divider setup and click-to-details handling, and changes only the title and the two request
 * endpoints.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

/**
 * 关注的用户
 */
public class UserFollowingActivity extends UserFollowersActivity {

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        // super first sets the followers title, and this call replaces it.
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_my_following);
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // Uses the userId that the parent's onCreate resolved.
        userService.getUserFollowing(userId).enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        if (!TextUtils.isEmpty(nextPageUrl)) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getUsersPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
        }
    }

}
