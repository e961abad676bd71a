/*
 * Shows works as a list or grid, filtered by search text in search mode, or otherwise by a product
 * category tab plus a product spinner, and lets users follow owners, like and collect works in
 * place. The tabs and spinner are built from a product list that is fetched when the first
 * category is active. Tab, spinner and search changes all end in a works request whose results go
 * to the base list callback. mCurrentCategoryIndex ties tabs, spinner and request together, and
 * the grid or list choice is kept in shared preferences.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.SquarePageAdapter;
import cn.com.dorlevex.app.adapter.SquareProductsSpinnerAdapter;
import cn.com.dorlevex.app.adapter.SquareWorksAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.GridSpaceItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;
import cn.com.dorlevex.app.view.customview.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SquareWorksFragment extends BaseListFragment<InwuWork> implements BaseAdapter.OnItemClickListener,
        SquarePageAdapter.SearchInterface, AdapterView.OnItemSelectedListener {

    private static final String ARG_SEARCH = "search";
    private static final String ARG_SEARCH_TEXT = "search_text";
    private static final String SP_SETTINGS = "settings";
    private static final String SP_KEY_SQUARE_WORK_GRID_LAYOUT = "square_work_grid_layout";
    public static final String ARG_WORK_CATEGORY_ID= "work_category_id";
    private SlidingTabLayout mSlidingTabLayout;
    private Spinner mProductSpinner;
    /**
     * Categories in ascending sortOrder. Index i here is tab i, and mCurrentCategoryIndex indexes
     * into this list.
     */
    private List<InwuProductCategory> mProductCategories;
    /**
     * Products grouped by category id. Each category in mProductCategories has a non-empty list
     * here, because a category is added only together with its first product.
     */
    private HashMap<String, List<InwuProduct>> mProducts;
    private SquareProductsSpinnerAdapter mProductSpinnerAdapter;

    private boolean mSearch = false;
    private boolean mGridLayout = false;
    private String mSearchText;
    private int mCurrentCategoryIndex = 0;
    private String mWorkCategoryId;

    /**
     * Both managers and decorations are built once in initRecyclerView and swapped by
     * switchLayout, so each switch reuses the same instances.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private VerticalSpaceItemDecoration verticalSpaceItemDecoration;
    private GridSpaceItemDecoration gridSpaceItemDecoration;

    public SquareWorksFragment() {
    }

    public static SquareWorksFragment newInstance(boolean search, String searchText) {
        SquareWorksFragment fragment = new SquareWorksFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEARCH, search);
        args.putString(ARG_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSearch = getArguments().getBoolean(ARG_SEARCH, false);
            mSearchText = getArguments().getString(ARG_SEARCH_TEXT);
            mWorkCategoryId = getArguments().getString(ARG_WORK_CATEGORY_ID);
        }
        // Search mode never reads the preference and so always starts as a list. Other pages
        // default to grid when nothing has been stored.
        if (!mSearch) {
            mGridLayout = getContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE)
                    .getBoolean(SP_KEY_SQUARE_WORK_GRID_LAYOUT, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_square_works, container, false);
    }

    @Override
    protected void initView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mProductSpinner = (Spinner) view.findViewById(R.id.product_spinner);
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
        // When the view is rebuilt but the fragment kept its loaded categories, the tabs are
        // restored and the previous tab is reselected without a new fetch.
        if (mProductCategories != null) {
            reloadTabs();
            mSlidingTabLayout.selectTab(mCurrentCategoryIndex);
        }
        // The spinner adapter is created only once and reused across view recreations, so its
        // products stay set.
        if (mProductSpinnerAdapter == null) {
            mProductSpinnerAdapter = new SquareProductsSpinnerAdapter();
            reloadProductSpinner();
        }
        mProductSpinner.setAdapter(mProductSpinnerAdapter);
        mProductSpinner.setOnItemSelectedListener(this);
        mSlidingTabLayout.setOnTabChangedListener(new SlidingTabLayout.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                // Tapping the active tab again opens the product dropdown. Switching tabs reloads
                // the spinner for the new category and resets it to position 0. If it already sits
                // at 0, setSelection would fire no selection event, so the unfiltered request is
                // made directly.
                if (mCurrentCategoryIndex == index) {
                    mProductSpinner.performClick();
                } else {
                    mCurrentCategoryIndex = index;
                    reloadProductSpinner();
                    if (mProductSpinner.getSelectedItemPosition() != 0) {
                        mProductSpinner.setSelection(0);
                    } else {
                        requestWorks(true, -1);
                    }
                }
            }
        });
    }

    @Override
    protected BaseAdapter initAdapter() {
        SquareWorksAdapter adapter = new SquareWorksAdapter(getContext());
        adapter.setOnItemClickListener(this);
        adapter.setGridLayout(mGridLayout);
        return adapter;
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // Grid uses two columns, matching the two-column spacing decoration with 4dp gaps; the
        // list uses 8dp vertical gaps.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 8f));
        gridSpaceItemDecoration = new GridSpaceItemDecoration(2, DensityUtil.dip2px(getContext(), 4f), false);

        if (mRecyclerView != null) {
            if (mGridLayout) {
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.addItemDecoration(gridSpaceItemDecoration);
            } else {
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
            }
        }
    }

    @Override
    protected void requestListData() {
        // Outside search, category index 0 first fetches all products, which rebuilds the tabs and
        // spinner, and then requests works. Any other index keeps the categories it has. If the
        // product fetch fails, only the request is ended and no works are asked for.
        if (!mSearch) {
            if (mCurrentCategoryIndex == 0) {
                ProductService productService = ServiceGenerator.createService(ProductService.class);
                productService.getProducts(null).enqueue(new InwuCallback<List<InwuProduct>>() {
                    @Override
                    public void onSuccess(List<InwuProduct> obj) {
                        reloadProducts(obj);
                        requestWorks(false, -1);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        onRequestFinished();
                    }
                });
            } else {
                requestWorks(false, -1);
            }
        } else {
            // An empty search text gives an empty list without any network call.
            if (!TextUtils.isEmpty(mSearchText)) {
                AppService appService = ServiceGenerator.createService(AppService.class);
                appService.searchWorks(mSearchText).enqueue(new ListRequestCallback<>(this));
            } else {
                onListDataReady(null, false, null);
                onRequestFinished();
            }
        }
    }

    /**
     * productIndex -1, or any index outside the category's product list, sends no product id, so
     * works are filtered by category only. When categories are missing or the index is out of
     * range, an empty list is posted instead of a request.
     */
    private void requestWorks(boolean showLoading, int productIndex) {
        if (mProductCategories == null || mCurrentCategoryIndex < 0 || mCurrentCategoryIndex >= mProductCategories.size()) {
            onListDataReady(null, false, null);
            onRequestFinished();
            return;
        }
        if (showLoading) {
            showProgressBar();
        }
        InwuProductCategory productCategory = mProductCategories.get(mCurrentCategoryIndex);
        List<InwuProduct> products = mProducts.get(productCategory.getId());
        String productId = null;
        if (productIndex >= 0 && productIndex < products.size()) {
            productId = products.get(productIndex).getId();
        }
        requestWorks(productCategory.getId(), productId);
    }

    /**
     * Subclasses override this to send the same ids to a different service call. mWorkCategoryId
     * comes only from the fragment arguments.
     */
    protected void requestWorks(String productCategoryId, String productId) {
        AppService appService = ServiceGenerator.createService(AppService.class);
        appService.getWorks(null, productCategoryId, productId, mWorkCategoryId)
                .enqueue(new ListRequestCallback<>(this));
    }

    /**
     * A null list leaves the current categories and products untouched. Otherwise both are cleared
     * and rebuilt, and products whose category is null are skipped. The first product seen for a
     * category supplies that category object.
     */
    private void reloadProducts(List<InwuProduct> products) {
        if (products != null) {
            if (mProductCategories == null) {
                mProductCategories = new ArrayList<>();
            } else {
                mProductCategories.clear();
            }
            if (mProducts == null) {
                mProducts = new HashMap<>();
            } else {
                mProducts.clear();
            }
            for (InwuProduct product : products) {
                if (product.category == null) {
                    continue;
                }
                if (mProducts.containsKey(product.category.getId())) {
                    mProducts.get(product.category.getId()).add(product);
                } else {
                    List<InwuProduct> p = new ArrayList<>();
                    p.add(product);
                    mProducts.put(product.category.getId(), p);
                    mProductCategories.add(product.category);
                }
            }
            // Explicit comparison avoids int overflow from subtracting sortOrder values.
            // Collections.sort is stable, so sortOrder 3,1,1 comes out 1,1,3 with the two 1s in
            // first-seen order.
            Collections.sort(mProductCategories, new Comparator<InwuProductCategory>() {
                @Override
                public int compare(InwuProductCategory lhs, InwuProductCategory rhs) {
                    return lhs.sortOrder == rhs.sortOrder ? 0 : (lhs.sortOrder < rhs.sortOrder ? -1 : 1);
                }
            });
            reloadTabs();
            reloadProductSpinner();
        }
    }

    /**
     * With no categories the tab layout gets null names. The spinner is made visible once tabs
     * have been set.
     */
    private void reloadTabs() {
        String[] tabNames = null;
        if (mProductCategories != null) {
            tabNames = new String[mProductCategories.size()];
            for (int i = 0; i < mProductCategories.size(); i++) {
                tabNames[i] = mProductCategories.get(i).name;
            }
        }
        mSlidingTabLayout.setTabs(tabNames);
        if (mProductSpinner.getVisibility() == View.INVISIBLE) {
            mProductSpinner.setVisibility(View.VISIBLE);
        }
    }

    private void reloadProductSpinner() {
        // Skips silently when the index is out of range, leaving the spinner with its previous
        // products.
        if (mProductCategories != null && mCurrentCategoryIndex >= 0 && mCurrentCategoryIndex < mProductCategories.size()) {
            InwuProductCategory productCategory = mProductCategories.get(mCurrentCategoryIndex);
            mProductSpinnerAdapter.setProducts(mProducts.get(productCategory.getId()));
        }
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        AppService appService = ServiceGenerator.createService(AppService.class);
        ServiceGenerator.createService(UserService.class).getWorksPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    protected View inflateNoDataView() {
        return inflateDefaultNoDataView(null);
    }

    /**
     * The four clickable child views each have their own handler. A click anywhere else on the
     * item opens the work details. The work is posted as a sticky event before the activity
     * starts, so the activity can pick it up after it subscribes.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()) {
            case R.id.user_avatar:
                onClickUserAvatar(position);
                break;
            case R.id.btn_follow:
                onClickUserFollow(view, position);
                break;
            case R.id.square_like:
                onClickLikeWork(view, position);
                break;
            case R.id.square_collect:
                onClickCollectWork(view, position);
                break;
            default:
                InwuWork work = mListData.get(position);
                EventBus.getDefault().postSticky(work);
                startActivity(WorkDetailsActivity.class);
                break;
        }
    }

    @Override
    public void updateSearch(String searchText) {
        mSearchText = searchText;
        showProgressBar();
        if (getUserVisibleHint()) {
            requestListData();
        } else {
            dataFetched = false;
        }
    }

    /**
     * Spinner position p maps to product index p-1. Position 0 gives -1 and no product filter, and
     * position 3 picks the third product of the current category.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        requestWorks(true, position - 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public boolean isGridLayout() {
        return mGridLayout;
    }

    /**
     * Reads the stored preference without an instance, with the same grid default as onCreate.
     */
    public static boolean isGridLayout(@NonNull Context context) {
        return context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE).getBoolean(SP_KEY_SQUARE_WORK_GRID_LAYOUT, true);
    }

    /**
     * Flips the layout, swaps the layout manager and decoration, and sets the adapter again so
     * items are rebound with the new layout. It then saves the choice asynchronously with apply
     * and returns the new state. It needs initRecyclerView to have run, since it uses
     * mRecyclerView and the prebuilt managers.
     */
    public boolean switchLayout() {
        mGridLayout = !mGridLayout;
        ((SquareWorksAdapter) mAdapter).setGridLayout(mGridLayout);
        if (mGridLayout) {
            mRecyclerView.setLayoutManager(gridLayoutManager);
            mRecyclerView.removeItemDecoration(verticalSpaceItemDecoration);
            mRecyclerView.addItemDecoration(gridSpaceItemDecoration);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.removeItemDecoration(gridSpaceItemDecoration);
            mRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
            mRecyclerView.setAdapter(mAdapter);
        }
        SharedPreferences sp = getContext().getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_KEY_SQUARE_WORK_GRID_LAYOUT, mGridLayout);
        editor.apply();
        return mGridLayout;
    }

    private void onClickUserAvatar(int position) {
        // Positions outside the current list are ignored. The user is posted as a sticky event for
        // the details activity.
        if (position >= 0 && position < mListData.size()) {
            InwuUser user = mListData.get(position).getUser();
            EventBus.getDefault().postSticky(user);
            startActivity(UserDetailsActivity.class);
        }
    }

    /**
     * Updates optimistically: the follow state and button are flipped first and the button is
     * disabled while the request runs. The request carries the flipped value, so true means
     * follow. On failure the flip is undone, and the button is re-enabled when the response ends
     * either way. When askForLogin returns true the click is dropped.
     */
    private void onClickUserFollow(final View view, final int position) {
        if (askForLogin()) {
            return;
        }
        final InwuWork work = mListData.get(position);
        final ImageButton btnFollow = (ImageButton) view;
        toggleUserFollow(work, btnFollow);
        view.setEnabled(false);
        followUser(work.getUser().getId(), work.getOwnerFollower(), new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {

            }

            @Override
            public void onFailure(int statusCode) {
                toggleUserFollow(work, btnFollow);
            }

            @Override
            public void onEndResponse() {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Toggles the model's follow flag and redraws the button through the adapter; called again to
     * revert.
     */
    private void toggleUserFollow(InwuWork work, ImageButton btnFollow) {
        work.setOwnerFollower(!work.getOwnerFollower());
        ((SquareWorksAdapter)mAdapter).updateFollowButton(btnFollow, work.getUser().getId(), work.getOwnerFollower());
    }

    private void followUser(String userId, boolean follow, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        if (follow) {
            userService.followUser(userId).enqueue(callback);
        } else {
            userService.unfollowUser(userId).enqueue(callback);
        }
    }

    /**
     * Same optimistic pattern as follow: with like false and 10 likes, the click shows like true
     * and 11 and sends likeWork. A failure toggles back to false and 10.
     */
    private void onClickLikeWork(final View view, final int position) {
        if (askForLogin()) {
            return;
        }
        final InwuWork work = mListData.get(position);
        toggleWorkLike(view, work);
        view.setEnabled(false);
        likeWork(work.getId(), work.getLike(), new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {

            }

            @Override
            public void onFailure(int statusCode) {
                toggleWorkLike(view, work);
            }

            @Override
            public void onEndResponse() {
                view.setEnabled(true);
            }
        });
    }

    /**
     * The count moves by +1 when the new state is liked and by -1 when unliked, so two calls
     * return both flag and count to where they started.
     */
    private void toggleWorkLike(View view, InwuWork work) {
        work.setLike(!work.getLike());
        work.setLikes(work.getLikes() + (!work.getLike() ? -1 : 1));
        ((SquareWorksAdapter)mAdapter).updateLikeButton(view, work.getLike(), work.getLikes());
    }

    private void likeWork(String workId, boolean like, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        if (like) {
            userService.likeWork(workId).enqueue(callback);
        } else {
            userService.unlikeWork(workId).enqueue(callback);
        }
    }

    /**
     * Same optimistic pattern for collecting: the flag and count are flipped first and sent as the
     * desired state, then undone if the request fails.
     */
    private void onClickCollectWork(final View view, final int position) {
        if (askForLogin()) {
            return;
        }
        final InwuWork work = mListData.get(position);
        toggleWorkCollect(view, work);
        view.setEnabled(false);
        collectWork(work.getId(), work.getCollect(), new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {

            }

            @Override
            public void onFailure(int statusCode) {
                toggleWorkCollect(view, work);
            }

            @Override
            public void onEndResponse() {
                view.setEnabled(true);
            }
        });
    }

    /**
     * Like toggleWorkLike, the collection count follows the new flag by +1 or -1, so calling it
     * twice restores both values.
     */
    private void toggleWorkCollect(View view, InwuWork work) {
        work.setCollect(!work.getCollect());
        work.setCollections(work.getCollections() + (!work.getCollect() ? -1 : 1));
        ((SquareWorksAdapter)mAdapter).updateCollectButton(view, work.getCollect(), work.getCollections());
    }

    private void collectWork(String workId, boolean collect, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        if (collect) {
            userService.collectWork(workId).enqueue(callback);
        } else {
            userService.uncollectWork(workId).enqueue(callback);
        }
    }
}
