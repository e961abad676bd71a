/*
 * Shows another user's profile: a header with avatar and follower links, follow and unfollow
 * toolbar items, and that user's works in a three-column grid filtered by a product-category
 * spinner. The user arrives as a sticky EventBus InwuUser or, after recreation, from saved state.
 * initView, the list requests and the listeners all read mUser. The grid sits in a
 * NestedScrollView under the header, so pull-to-refresh is enabled only while that view is
 * scrolled to the top. Follow changes update the menu at once and are reverted if the request
 * fails.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyWorksAdapter;
import cn.com.dorlevex.app.adapter.ProductCategorySpinnerAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.GridSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityUserDetailsBinding;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户详情頁
 */
public class UserDetailsActivity extends BaseListActivity<InwuWork>
        implements AdapterView.OnItemSelectedListener, BaseAdapter.OnItemClickListener {

    /**
     * Bundle key for the user saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_USER = "user";

    private ActivityUserDetailsBinding mBinding;
    private InwuUser mUser;
    /**
     * Menu kept from onCreateOptionsMenu so follow changes can update and disable its items
     * outside the menu callbacks.
     */
    private Menu mOptionMenu;

    private ProductCategorySpinnerAdapter mSpinnerAdapter;
    /**
     * Category chosen in the spinner; while it is null, each list request also reloads the
     * category counts.
     */
    protected String mCurrentCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate() runs initView(), which reads mUser, so the sticky user must be taken
        // first. Removing the event keeps it from reaching a later screen; a recreated screen
        // takes the user it saved.
        mUser = savedInstanceState != null ? (InwuUser) savedInstanceState.getSerializable(STATE_USER)
                : EventBus.getDefault().removeStickyEvent(InwuUser.class); //需要在 initView 前調用
        super.onCreate(savedInstanceState);

        // Built after super.onCreate because mBinding exists only once initView has run.
        UserDetailsViewModel userDetailsViewModel = new UserDetailsViewModel();
        userDetailsViewModel.setUser(mUser);
        mBinding.setViewModel(userDetailsViewModel);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user must be saved here because the sticky event was removed on first creation and
        // cannot be read again.
        outState.putSerializable(STATE_USER, mUser);
    }

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_details); //指定布局文件

        //设置头像
        setUserAvatar(mUser.getAvatarUrl());

        // Stored in the inherited field; the scroll listener in initRecyclerView turns it on and
        // off.
        mSwipeRefreshLayout = mBinding.swipeRefreshLayout;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        //刷新进度圈显示在用户头部和按钮栏下方
        final int start = getResources().getDimensionPixelSize(R.dimen.user_header_height)
                + getResources().getDimensionPixelSize(R.dimen.normal_button_height);
        // The refresh circle moves from just below the header and button bar to 50dp further down.
        // For example, a 200px header and a 48px bar give a start of 248px and an end of 248px
        // plus 50dp.
        final int end = start + DensityUtil.dip2px(this, 50.0f);
        mSwipeRefreshLayout.setProgressViewOffset(true, start, end);

        // Points the inherited progress bar field at this layout's bar.
        mProgressBar = mBinding.progressBar;

        mSpinnerAdapter = new ProductCategorySpinnerAdapter();
        mBinding.spinner.setAdapter(mSpinnerAdapter);
        // Picking an entry reloads the works for that category through onItemSelected.
        mBinding.spinner.setOnItemSelectedListener(this);

        // Both links pass this user's id to the followers or following list.
        mBinding.includeUserHeader.followers.setOnClickListener(onClickUserFollowersListener);
        mBinding.includeUserHeader.following.setOnClickListener(onClickUserFollowingListener);
    }

    @Override
    protected void setupToolbar(android.support.v7.app.ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(null);
    }

    @Override
    protected void initRecyclerView() {
        // Builds the list entirely here, without calling super, from this layout's RecyclerView
        // and the adapter from initAdapter.
        mRecyclerView = mBinding.recyclerView;
        mAdapter = initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        // Auto-measure, with nested scrolling off, lets the grid take its full height inside the
        // NestedScrollView, which then scrolls the header and grid together.
        layoutManager.setAutoMeasureEnabled(true);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(this, 4.0f), false));

        int dip_2 = DensityUtil.dip2px(this, 2.0f);
        mRecyclerView.setPadding(dip_2, 0, dip_2, 0);

        //仅在滚动到顶部时允许下拉刷新
        mBinding.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The isEnabled checks avoid calling setEnabled on every scroll step; any offset
                // above zero blocks the pull gesture so it doesn't fight the scroll.
                if (scrollY > 0 && mSwipeRefreshLayout.isEnabled()) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else if (scrollY == 0 && !mSwipeRefreshLayout.isEnabled()) {
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected BaseAdapter initAdapter() {
        MyWorksAdapter adapter = new MyWorksAdapter();
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_details, menu);
        // Kept for followUser and for the direct onPrepareOptionsMenu calls in
        // onOptionsItemSelected.
        mOptionMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The follow and unfollow items are exclusive, chosen by whether the shown user is already
        // followed.
        if (menu != null && mUser != null) {
            menu.findItem(R.id.action_follow).setVisible(!mUser.isUserFollower());
            menu.findItem(R.id.action_unfollow).setVisible(mUser.isUserFollower());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_follow:
                // Acts only when askForLogin returns false. The flag flips before the request so
                // the menu shows the new state at once; followUser puts it back if the request
                // fails.
                if (mUser != null && !askForLogin()) {
                    mUser.setUserFollower(true); //這裡一定要先更新（不然menu不會更新）
                    onPrepareOptionsMenu(mOptionMenu); //更新 menu
                    followUser(true); //調用Follow api
                }
                break;
            case R.id.action_unfollow:
                // Same pattern as following, in reverse.
                if (mUser != null && !askForLogin()) {
                    mUser.setUserFollower(false);
                    onPrepareOptionsMenu(mOptionMenu);
                    followUser(false);
                }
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
        // Loads the shown user's works, not the logged-in user's, for the current category.
        userService.getUserWorks(mUser.getId(), mCurrentCategoryId).enqueue(new ListRequestCallback<>(this));

        if (mCurrentCategoryId == null) { //同时加载商品分类
            // Counts reload only when no category is chosen, so picking one keeps the spinner
            // entries.
            requestProductCategories();
        }
    }

    private void setUserAvatar(String avatarUrl) {
        // With an empty URL nothing is loaded and the avatar view keeps its layout image; the
        // placeholder shows only while a real URL loads.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.ic_default_avatar_home)
                    .dontAnimate()
                    .into(mBinding.includeUserHeader.userAvatar);
        }
    }

    protected void requestProductCategories() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        // Counts are for the shown user; a failed request leaves the spinner as it was.
        productService.getUserWorksCountOfEachProductCategory(mUser.getId())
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

    protected void setProductCategories(List<InwuProductCategory> productCategories) {
        // A null list is ignored; otherwise an all-categories entry with the summed count goes to
        // index 0. For example, counts 2, 4 and 1 give 7.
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

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // A null or empty next-page URL means there is no further page.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getWorksPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        InwuProductCategory productCategory = (InwuProductCategory)mSpinnerAdapter.getItem(position);
        // The spinner's first selection is the entry onCreate has already requested; asking
        // again would race the first request's pages.
        if (TextUtils.equals(productCategory.getId(), mCurrentCategoryId)) {
            return;
        }
        // The new id is stored before requestListData, which passes it to the request.
        mCurrentCategoryId = productCategory.getId();
        showProgressBar();
        requestListData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions are ignored; the work is posted sticky so WorkDetailsActivity
        // still receives it after starting.
        if (position >= 0 && position < mListData.size()) {
            InwuWork work = mListData.get(position);
            EventBus.getDefault().postSticky(work);
            startActivity(WorkDetailsActivity.class);
        }
    }

    /*
     *   Follow/Unfollow user
     */
    private void followUser(final boolean follow) {
        // Login is checked again here; nothing is sent when askForLogin returns true.
        if (!askForLogin()) {
            UserService userService = ServiceGenerator.createService(UserService.class);
            if (follow) {
                // After the early menu swap the unfollow item is the visible one; it stays
                // disabled until the request ends, so it can't start the opposite request
                // meanwhile.
                final MenuItem item = mOptionMenu.findItem(R.id.action_unfollow);
                item.setEnabled(false);
                userService.followUser(mUser.getId()).enqueue(new InwuCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Failure reverts the flag and rebuilds the menu so follow shows again;
                        // success needs nothing, as the menu already shows the new state.
                        mUser.setUserFollower(false);
                        invalidateOptionsMenu(); //更新 menu
                    }

                    @Override
                    public void onEndResponse() {
                        // Re-enables the item disabled before the request.
                        item.setEnabled(true);
                    }
                });
            } else {
                // Mirror of the follow case: the now-visible follow item stays disabled until the
                // unfollow request ends.
                final MenuItem item = mOptionMenu.findItem(R.id.action_follow);
                item.setEnabled(false);
                userService.unfollowUser(mUser.getId()).enqueue(new InwuCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Failure restores the followed state and rebuilds the menu so unfollow
                        // shows again.
                        mUser.setUserFollower(true);
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onEndResponse() {
                        item.setEnabled(true);
                    }
                });
            }
        }
    }

    /*
     *   跳轉 UserFollowersActivity / UserFollowingActivity
     */
    private View.OnClickListener onClickUserFollowersListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the shown user's id under the "userId" extra.
            Intent intent = new Intent(UserDetailsActivity.this, UserFollowersActivity.class);
            intent.putExtra("userId", mUser.getId());
            startActivity(intent);
        }
    };

    private View.OnClickListener onClickUserFollowingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the shown user's id under the same "userId" extra as the followers link.
            Intent intent = new Intent(UserDetailsActivity.this, UserFollowingActivity.class);
            intent.putExtra("userId", mUser.getId());
            startActivity(intent);
        }
    };
}
