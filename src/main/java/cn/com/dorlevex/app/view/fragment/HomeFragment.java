/*
 * Builds the home page from one aggregation response: a two-column works grid, a horizontal
 * hot-designer list, a rotating headline, category tabs with a three-column subcategory grid, and
 * five shortcut buttons. The response is kept in mAggregation and drawn by showAggregation, both
 * when the view is created and when a request succeeds; pull-to-refresh simply requests again.
 * mCurrentCategoryIndex links the tabs to the subcategory grid and is clamped whenever new
 * categories arrive. Tapping an item posts it as a sticky EventBus event and opens the matching
 * screen.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.HomeHotDesignersAdapter;
import cn.com.dorlevex.app.adapter.HomeWorkCategoriesAdapter;
import cn.com.dorlevex.app.adapter.HomeWorksAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.GridSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.FragmentHomeBinding;
import cn.com.dorlevex.app.model.InwuActivity;
import cn.com.dorlevex.app.model.InwuHomeAggregation;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.model.InwuWorkCategory;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.design.ShapeCategoryActivity;
import cn.com.dorlevex.app.view.activity.design.StickerCategoryActivity;
import cn.com.dorlevex.app.view.activity.order.OrderShowsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCouponsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyQRCodesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.activity.work.WorkCategoryActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.view.customview.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：推荐作品、热门设计师、作品分类和功能入口，数据来自 /aggregation/home
 */
public class HomeFragment extends BaseMainFragment implements View.OnClickListener {

    private FragmentHomeBinding mBinding;
    private HomeWorksAdapter mWorksAdapter;
    private HomeHotDesignersAdapter mHotDesignersAdapter;
    private HomeWorkCategoriesAdapter mWorkCategoriesAdapter;
    /**
     * Held by the fragment, not the view, so it outlives a rebuilt view; it stays null until the
     * first successful request.
     */
    private InwuHomeAggregation mAggregation;
    /**
     * Index into mAggregation.workCategories of the tab shown. It is changed by tab taps and reset
     * to 0 by showAggregation when out of range.
     */
    private int mCurrentCategoryIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);

        mBinding.homeFunctions.btnStickers.setOnClickListener(this);
        mBinding.homeFunctions.btnShapes.setOnClickListener(this);
        mBinding.homeFunctions.btnCoupons.setOnClickListener(this);
        mBinding.homeFunctions.btnQrcodes.setOnClickListener(this);
        mBinding.homeFunctions.btnOrderShow.setOnClickListener(this);

        mWorksAdapter = new HomeWorksAdapter();
        mWorksAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InwuWork work = (InwuWork) mWorksAdapter.getItem(position);
                if (work != null) {
                    // Posting sticky before starting the activity keeps the work in EventBus for a
                    // subscriber that registers only after the new screen is up.
                    EventBus.getDefault().postSticky(work);
                    startActivity(WorkDetailsActivity.class);
                }
            }
        });
        mBinding.worksRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mBinding.worksRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DensityUtil.dip2px(getContext(), 4f), false));
        mBinding.worksRecyclerView.setAdapter(mWorksAdapter);

        // 热门设计师的横向列表放在 include_home_hot_designers 的标题下面
        RecyclerView hotDesignersView = new RecyclerView(getContext());
        hotDesignersView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHotDesignersAdapter = new HomeHotDesignersAdapter(getContext());
        mHotDesignersAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InwuUser user = (InwuUser) mHotDesignersAdapter.getItem(position);
                if (user != null) {
                    EventBus.getDefault().postSticky(user);
                    startActivity(UserDetailsActivity.class);
                }
            }
        });
        hotDesignersView.setAdapter(mHotDesignersAdapter);
        // Added without an index, so the list becomes the last child of the included root layout,
        // below what that layout already holds.
        mBinding.homeHotDesigners.rootLayout.addView(hotDesignersView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mBinding.workCategoryTabs.setCustomTabView(R.layout.tab_item_simple_view, R.id.tab_item_text);
        // The indicator is always red and the dividers transparent, so the strip shows no divider
        // lines.
        mBinding.workCategoryTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });
        mBinding.workCategoryTabs.setOnTabChangedListener(new SlidingTabLayout.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                // SlidingTabLayout calls this on every tap, so reselecting a tab refills the grid
                // with the same list.
                mCurrentCategoryIndex = position;
                showSubCategories();
            }
        });
        mWorkCategoriesAdapter = new HomeWorkCategoriesAdapter();
        mWorkCategoriesAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InwuWorkCategory.InwuWorkSubCategory subCategory = (InwuWorkCategory.InwuWorkSubCategory) mWorkCategoriesAdapter.getItem(position);
                if (subCategory != null) {
                    EventBus.getDefault().postSticky(subCategory);
                    startActivity(WorkCategoryActivity.class);
                }
            }
        });
        mBinding.workCategoriesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mBinding.workCategoriesRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil.dip2px(getContext(), 4f), false));
        mBinding.workCategoriesRecyclerView.setAdapter(mWorkCategoriesAdapter);

        mBinding.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mBinding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHomeData();
            }
        });

        // 视图重建时（切换标签）显示已有的数据，不再请求
        showAggregation();
        // On the first creation there is no data yet, so the call above empties every section and
        // hides the hot designers and tabs until the request answers.
        if (mAggregation == null) {
            requestHomeData();
        }
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onSetupToolbarForHomePage();
        }
    }

    private void requestHomeData() {
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.getHomeAggregation().enqueue(new InwuCallback<InwuHomeAggregation>() {
            @Override
            public void onSuccess(InwuHomeAggregation response) {
                // The response is stored even without a view, so the next onCreateView draws it
                // without a new request.
                mAggregation = response;
                if (mBinding != null) {
                    showAggregation();
                }
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onEndResponse() {
                if (mBinding != null) {
                    // Stops the spinner that a pull-to-refresh swipe started.
                    mBinding.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void showAggregation() {
        // Each list falls back to null when there is no response yet, and the adapters receive
        // that null as is.
        List<InwuWork> works = mAggregation != null ? mAggregation.works : null;
        List<InwuUser> hotDesigners = mAggregation != null ? mAggregation.hotDesigners : null;
        List<InwuWorkCategory> categories = mAggregation != null ? mAggregation.workCategories : null;

        mWorksAdapter.setListData(works);
        mHotDesignersAdapter.setListData(hotDesigners);
        // The whole hot-designer section, title included, is hidden when the list is null or
        // empty.
        mBinding.homeHotDesigners.getRoot().setVisibility(hotDesigners == null || hotDesigners.isEmpty() ? View.GONE : View.VISIBLE);

        // The headline cycles the activities' titles.
        List<String> headlines = new ArrayList<>();
        if (mAggregation != null && mAggregation.activities != null) {
            for (InwuActivity activity : mAggregation.activities) {
                headlines.add(activity.title);
            }
        }
        mBinding.homeHeadline.headlineTextSwitcher.setTexts(headlines);

        if (categories == null || categories.isEmpty()) {
            mBinding.workCategoryTabs.setVisibility(View.GONE);
            // Clearing the tabs as well as hiding them leaves no stale titles from an earlier
            // response.
            mBinding.workCategoryTabs.setTabs(null);
        } else {
            mBinding.workCategoryTabs.setVisibility(View.VISIBLE);
            String[] titles = new String[categories.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = categories.get(i).name;
            }
            // A refresh with fewer categories resets the choice; for example, index 4 with three
            // categories becomes 0.
            if (mCurrentCategoryIndex >= titles.length) {
                mCurrentCategoryIndex = 0;
            }
            mBinding.workCategoryTabs.setTabs(titles);
            // setTabs keeps the strip's own previous position, which is 0 on a freshly created
            // view, so this restores the fragment's choice. selectTab does not notify the
            // listener, so the grid is refilled by the call below.
            mBinding.workCategoryTabs.selectTab(mCurrentCategoryIndex);
        }
        showSubCategories();
    }

    private void showSubCategories() {
        List<InwuWorkCategory> categories = mAggregation != null ? mAggregation.workCategories : null;
        // The bounds check covers a missing or shorter list; null clears the grid.
        if (categories != null && mCurrentCategoryIndex < categories.size()) {
            mWorkCategoriesAdapter.setListData(categories.get(mCurrentCategoryIndex).categories);
        } else {
            mWorkCategoriesAdapter.setListData(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stickers: {
                Intent intent = new Intent(getContext(), StickerCategoryActivity.class);
                // The sticker and shape screens get EXTRA_FROM_HOME set to true; the other
                // shortcuts start by class only.
                intent.putExtra(StickerCategoryActivity.EXTRA_FROM_HOME, true);
                startActivity(intent);
                break;
            }
            case R.id.btn_shapes: {
                Intent intent = new Intent(getContext(), ShapeCategoryActivity.class);
                intent.putExtra(ShapeCategoryActivity.EXTRA_FROM_HOME, true);
                startActivity(intent);
                break;
            }
            case R.id.btn_coupons:
                // Coupons and QR codes open only when askForLogin returns false, whereas order
                // shows open without that check.
                if (!askForLogin()) {
                    startActivity(MyCouponsActivity.class);
                }
                break;
            case R.id.btn_qrcodes:
                if (!askForLogin()) {
                    startActivity(MyQRCodesActivity.class);
                }
                break;
            case R.id.btn_order_show:
                startActivity(OrderShowsActivity.class);
                break;
        }
    }
}
