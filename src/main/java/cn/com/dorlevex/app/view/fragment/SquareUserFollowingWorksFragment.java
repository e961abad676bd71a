/*
 * Works list page limited to works from followed users. It inflates its own layout and sends the
 * first-page request through the user service's following-works call, using the category and
 * product ids the parent picks. Further pages go through the same paginate call the parent uses.
 */
package cn.com.dorlevex.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;

public class SquareUserFollowingWorksFragment extends SquareWorksFragment {

    public SquareUserFollowingWorksFragment() {
    }

    public static SquareUserFollowingWorksFragment newInstance() {
        return new SquareUserFollowingWorksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square_user_following_works, container, false);
    }

    @Override
    protected void requestWorks(String productCategoryId, String productId) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getUserFollowingWorks(productCategoryId, productId).enqueue(new ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getWorksPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }
}
