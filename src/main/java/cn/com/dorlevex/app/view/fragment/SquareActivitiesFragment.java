/*
 * Lists activities either under category tabs or as search results, chosen by the arguments. In
 * browse mode a refresh on the first tab fetches the categories, rebuilds the tabs, then loads
 * that category's activities, and switching tabs reloads the list for the new index. In search
 * mode the current search text is queried, and empty text produces an empty list without a
 * request. updateSearch changes the text and reloads at once if the fragment is visible, otherwise
 * it defers the reload through the inherited dataFetched flag. Tapping an activity opens its
 * content URL in WebActivity.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.SquareActivityAdapter;
import cn.com.dorlevex.app.adapter.SquarePageAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.model.InwuActivity;
import cn.com.dorlevex.app.model.InwuActivityCategory;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.customview.SlidingTabLayout;

import java.util.List;

public class SquareActivitiesFragment extends BaseListFragment<InwuActivity> implements BaseAdapter.OnItemClickListener, SquarePageAdapter.SearchInterface {
    private static final String ARG_SEARCH = "search";
    private static final String ARG_SEARCH_TEXT = "search_text";

    // UI related.
    private SlidingTabLayout mSlidingTabLayout;

    // Data related.
    private List<InwuActivityCategory> mActivityCategories;
    private boolean mSearch = false;
    private String mSearchText;
    /**
     * This serves both as the tab position and as the index into mActivityCategories.
     */
    private int mCurrentCategoryIndex = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param search Whether to search activities, instead of fetching the list.
     * @return A new instance of fragment SquareActivitiesFragment.
     */
    public static SquareActivitiesFragment newInstance(boolean search, String searchText) {
        SquareActivitiesFragment fragment = new SquareActivitiesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEARCH, search);
        args.putString(ARG_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    public SquareActivitiesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSearch = getArguments().getBoolean(ARG_SEARCH, false);
            mSearchText = getArguments().getString(ARG_SEARCH_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_square_activities, container, false);
    }

    @Override
    protected void initView(View rootView) {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_item_simple_view, R.id.tab_item_text);
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.RED;
            }

            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }
        });

        // When categories are already loaded, the tabs are rebuilt and the previous selection
        // restored before the change listener is attached.
        if (mActivityCategories != null) {
            reloadTabs();
            mSlidingTabLayout.selectTab(mCurrentCategoryIndex);
        }

        mSlidingTabLayout.setOnTabChangedListener(new SlidingTabLayout.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                // Reselecting the current tab makes no request.
                if (mCurrentCategoryIndex != position) {
                    mCurrentCategoryIndex = position;
                    requestActivities(true);
                }
            }
        });
    }

    @Override
    protected BaseAdapter initAdapter() {
        SquareActivityAdapter orderAdapter = new SquareActivityAdapter(getContext());
        orderAdapter.setOnItemClickListener(this);
        return orderAdapter;
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 8));
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    protected void requestListData() {
        if (!mSearch) {
            // Categories are fetched only when the first tab is selected. Refreshing on any other
            // tab reuses the stored categories.
            if (mCurrentCategoryIndex == 0) {
                AppService appService = ServiceGenerator.createService(AppService.class);
                appService.getActivityCategories().enqueue(new InwuCallback<List<InwuActivityCategory>>() {
                    @Override
                    public void onSuccess(List<InwuActivityCategory> obj) {
                        mActivityCategories = obj;
                        reloadTabs();
                        // On success, ending the request is left to the activities callback.
                        // Failure ends it directly, so the loading state clears without data.
                        requestActivities(false);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        onRequestFinished();
                    }
                });
            } else {
                requestActivities(false);
            }
        } else if (!TextUtils.isEmpty(mSearchText)) {
            AppService appService = ServiceGenerator.createService(AppService.class);
            appService.searchActivities(mSearchText, null).enqueue(new ListRequestCallback<>(this));
        } else {
            // Empty search text clears the list and ends loading without any network call.
            onListDataReady(null, false, null);
            onRequestFinished();
        }
    }

    private void reloadTabs() {
        // With no categories, setTabs receives null.
        String[] tabNames = null;
        if (mActivityCategories != null) {
            tabNames = new String[mActivityCategories.size()];
            for (int i = 0; i < mActivityCategories.size(); ++i) {
                tabNames[i] = mActivityCategories.get(i).name;
            }
        }
        mSlidingTabLayout.setTabs(tabNames);
    }

    private void requestActivities(boolean showProgressBar) {
        // Missing categories or an index outside 0..size-1 produce an empty list instead of a
        // request. For example, index 3 with 3 categories yields an empty list.
        if (mActivityCategories == null || mCurrentCategoryIndex < 0 || mCurrentCategoryIndex >= mActivityCategories.size()) {
            onListDataReady(null, false, null);
            onRequestFinished();
        } else {
            if (showProgressBar) {
                // The progress bar is shown only on tab switches, since the refresh paths pass
                // false.
                showProgressBar();
            }

            InwuActivityCategory activityCategory = mActivityCategories.get(mCurrentCategoryIndex);
            AppService appService = ServiceGenerator.createService(AppService.class);
            appService.getActivities(activityCategory.getId()).enqueue(new ListRequestCallback<>(this));
        }
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.getActivitiesPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    protected View inflateNoDataView() {
        // Uses the base class's default empty view with a null argument.
        return inflateDefaultNoDataView(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside the list are ignored, as are activities with an empty content URL.
        if (position >= 0 && position < mListData.size()) {
            InwuActivity inwuActivity = mListData.get(position);
            if (!TextUtils.isEmpty(inwuActivity.contentUrl)) {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("url", inwuActivity.contentUrl);
                startActivity(intent);
            }
        }
    }

    //搜索结果
    @Override
    public void updateSearch(String searchText) {
        // The new text is stored first so that the request, now or later, uses it.
        mSearchText = searchText;

        // Show loading view.
        showProgressBar();

        // A visible page searches at once. Otherwise dataFetched is cleared for the base class to
        // act on when the page is shown.
        if (getUserVisibleHint()) {
            requestListData();
        } else {
            // Postpone.
            dataFetched = false;
        }
    }
}
