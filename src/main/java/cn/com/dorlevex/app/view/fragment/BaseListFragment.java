package cn.com.dorlevex.app.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.EndlessRecyclerOnScrollListener;
import cn.com.dorlevex.app.network.InwuPaginateCallback;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for showing list of data in RecyclerView.
 * Support:
 * <ul>
 * <li> Endless loading
 * <li> Pull to refresh
 * </ul>
 * Things needed to do:
 * <ul>
 * <li> Override {@link #initAdapter()} and return a BaseAdapter for display.
 * <li> Request your data to the your APIs in {@link #requestListData()} and {@link #requestMoreData(String)}, and call {@link #onListDataReady(List, boolean, String)} when get your data.
 * <li> In your layout, include a view with id "include_recycler_view" that contains your RecyclerView.
 * <li> Optionally override {@link #initRecyclerView(View)} to change the initial setting of your RecyclerView's display layout.
 * </ul>
 */
public abstract class BaseListFragment<T> extends BaseFragment {

    // flag of checking if data has fetched by this fragment
    protected boolean dataFetched = false;

    protected ProgressBar mProgressBar;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected BaseAdapter mAdapter;

    protected RecyclerView mRecyclerView;

    protected List<T> mListData;

    protected View mNoDataView;

    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    public BaseListFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            initView(view);
            initRecyclerView(view);
            setEndlessRecyclerView();
            // Loads only if this page is already visible and has not fetched yet; pages that are
            // not visible wait for setUserVisibleHint.
            if (getUserVisibleHint() && ! dataFetched) {
                // Set before requesting, so a visibility change arriving before the response
                // cannot start a second initial load.
                dataFetched = true;
                requestListData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs the view to exist because onViewCreated has not set up the list yet when the hint
        // arrives early; that path then loads instead.
        if (isVisibleToUser && getView() != null && ! dataFetched) {
            dataFetched = true;
            requestListData();
        }
    }

    @Override
    public void onDestroyView() {
        // The stub-inflated view belongs to the old view tree, so it is dropped and inflated again
        // for the new view when needed.
        mNoDataView = null;
        super.onDestroyView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Init components and setup functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Override this method to initialize your UI components.
     *
     * @param view Fragment view.
     */
    protected void initView(View view) {
    }

    /**
     * Runs on every view creation, while mAdapter survives across view recreation, so existing
     * data is reattached rather than requested again.
     */
    protected void initRecyclerView(View view) {
        View includeRecyclerView = view.findViewById(R.id.include_recycler_view);
        // Called even when the include is missing; trySetupSwipeRefresh checks for null itself.
        trySetupSwipeRefresh(includeRecyclerView);

        if (includeRecyclerView != null) {
            mProgressBar = (ProgressBar) includeRecyclerView.findViewById(R.id.progress_bar);
            mRecyclerView = (RecyclerView) includeRecyclerView.findViewById(R.id.recycler_view);

            if (mRecyclerView != null) {
                // Initialize adapter the first time entering this function
                if (mAdapter == null) {
                    mAdapter = initAdapter();
                    mRecyclerView.setAdapter(mAdapter);
                }
                // Adapter exists => Just set it to Recycler view
                // (The case when user swipe from other Tab back to this Tab)
                else {
                    // Returning to an existing adapter means no request is made, so the empty view
                    // and progress state are restored here from the data already held.
                    mRecyclerView.setAdapter(mAdapter);
                    showNoDataView(getDataSize() == 0);
                    onRequestFinished();
                }
            }
        }
    }

    /**
     * Initialize data adapter for RecyclerView in this function.
     * This function will be called in {@link #initRecyclerView(View)} if no adapter exists yet.
     *
     * @return {@link BaseAdapter}
     */
    protected abstract BaseAdapter initAdapter();

    /**
     * Try to find {@link SwipeRefreshLayout} view and see if it exists.
     * If it exists, setup the colors and its OnRefreshListener.
     */
    protected void trySetupSwipeRefresh(View includeRecyclerView) {
        if (includeRecyclerView != null) {
            mSwipeRefreshLayout =
                    (SwipeRefreshLayout) includeRecyclerView.findViewById(R.id.swipe_refresh_layout);
            // Setup swipe refresh
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
                mSwipeRefreshLayout.setOnRefreshListener(
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                onSwipeRefresh();
                            }
                        });
            }
        }
    }

    /**
     * Setup the endless RecyclerView.
     * <ul>
     * <li> Make sure the LayoutManager has already been set.
     * <li> Create {@link #mEndlessRecyclerOnScrollListener} and add it to mRecyclerView.
     * <li> If the LayoutManager is GridLayoutManager, assign {@link GridLayoutManager.SpanSizeLookup} to the LayoutManager.
     * </ul>
     */
    protected void setEndlessRecyclerView() {
        // A layout manager must be set by initRecyclerView before this runs, otherwise a
        // RuntimeException is thrown.
        if (mRecyclerView != null) {
            // Make sure the LayoutManager has already been set
            if (mRecyclerView.getLayoutManager() != null) {
                // Create the endless scroll listener for this RecyclerView
                mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(
                        mRecyclerView.getLayoutManager()) {
                    @Override
                    public void onLoadMore(String nextPageUrl) {
                        Logger.d("requesting more data from: %s", nextPageUrl);
                        // Shows the loading footer before the request starts; onListDataReady
                        // replaces it when the page arrives.
                        mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                        requestMoreData(nextPageUrl);
                    }
                };
                mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

                // A grid footer would otherwise occupy one cell; with span 3 the footer spans all
                // 3 columns and every other item spans 1.
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager =
                            (GridLayoutManager) mRecyclerView.getLayoutManager();

                    final int span = gridLayoutManager.getSpanCount();
                    if (span > 1) {
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Set span size to spanCount number (fill the whole row) when
                                // the item is the footer view
                                return mAdapter.isFooter(position) ? span : 1;
                            }
                        });
                    }
                }
            } else {
                throw new RuntimeException(
                        "RecyclerView's LayoutManager must be set in initRecyclerView function");
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Request data functions
    ///////////////////////////////////////////////////////////////////////////

    protected abstract void requestListData();

    /**
     * nextPageUrl comes from the scroll listener and is never empty, because an empty URL ends
     * paging in onLoadFinished.
     */
    protected abstract void requestMoreData(String nextPageUrl);

    ///////////////////////////////////////////////////////////////////////////
    // Update UI functions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Set the footer status of {@link BaseAdapter} to FOOTER_NONE.
     */
    protected void setFooterNone() {
        if (mAdapter != null) {
            mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
    }

    /**
     * Set the footer status of {@link BaseAdapter} to FOOTER_NO_MORE.
     */
    protected void setFooterNoMoreData() {
        if (mAdapter != null) {
            mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        }
    }

    /**
     * Default behavior of Swipe-refresh layout is calling {@link #requestListData()}.
     * Override this method if it needs to do something else other than
     * calling {@link #requestListData()}.
     */
    protected void onSwipeRefresh() {
        // Request new data
        requestListData();
    }

    /**
     * Call this function after you get the list data.
     *
     * @param data Fetched data list.
     * @param append If it is true, the data is appended via {@link #appendDataList(List)}
     *               instead of replacing the current list.
     * @param nextPageUrl Url of the next page, empty if there is no more data.
     */
    protected void onListDataReady(List<T> data, boolean append, String nextPageUrl) {
        // The first page clears the footer even when it has no next page, so a short list shows no
        // "no more" footer; only appended pages show it.
        if (! append && (data == null || data.size() == 0 || TextUtils.isEmpty(nextPageUrl))) {
            setFooterNone();
        } else if (TextUtils.isEmpty(nextPageUrl)) {
            setFooterNoMoreData();
        } else {
            setFooterNone();
        }

        // Appending before any replace falls back to a replace, because appendDataList needs an
        // existing list.
        if (append && mListData != null) {
            appendDataList(data);
        } else {
            // The caller's list is kept, not copied, so later appends change that same list.
            mListData = data;
            if (mAdapter != null) {
                mAdapter.setListData(data);
            }

            // The empty view is updated only on replace, since an append cannot make the list
            // empty.
            showNoDataView(getDataSize() == 0);
        }

        if (mEndlessRecyclerOnScrollListener != null) {
            // Always informs the scroll listener, so it can allow the next load or stop paging
            // when nextPageUrl is empty.
            mEndlessRecyclerOnScrollListener.onLoadFinished(nextPageUrl);
        }
    }

    /**
     * A visible progress bar means the initial load; otherwise the request came from a swipe, and
     * only the refresh spinner is stopped.
     */
    protected void onRequestFinished() {
        // First time request data when the fragment have been created
        // or the case back from other fragment
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);

            // Let swipe refresh layout visible if it's not visible
            if (mSwipeRefreshLayout != null
                    && mSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        // Request data due to swipe
        else {
            // Hide swipe refresh loading mark
            onRefreshingStateChanged(false);
        }
    }

    protected void onRefreshingStateChanged(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showNoDataView(boolean show) {
        // Inflates lazily and only when the view must be shown, so a list with data never inflates
        // it.
        if (mNoDataView == null && show) {
            mNoDataView = inflateNoDataView();
        }

        if (mNoDataView != null) {
            // Uses INVISIBLE, not GONE, so hiding keeps the layout space.
            mNoDataView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Subclasses return the empty view here; returning null means no empty view is ever shown.
     */
    protected View inflateNoDataView() {
        return null;
    }

    protected View inflateDefaultNoDataView(String message) {
        View noDataView = null;

        if (getView() != null) {
            // A ViewStub can inflate only once, so this must not be called again while mNoDataView
            // is held for the same view.
            ViewStub listViewStub = (ViewStub) getView().findViewById(R.id.list_view_stub);

            if (listViewStub != null) {
                listViewStub.setLayoutResource(R.layout.view_no_data);
                noDataView = listViewStub.inflate();

                if (noDataView != null && !TextUtils.isEmpty(message)) {
                    TextView noDataTextView = (TextView) noDataView.findViewById(R.id.message);

                    if (noDataTextView != null) {
                        noDataTextView.setText(message);
                    }
                }
            }
        }

        return noDataView;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Useful data fetching functions
    ///////////////////////////////////////////////////////////////////////////

    protected int getDataSize() {
        return mListData != null ? mListData.size() : 0;
    }

    protected void onMoreDataFailed() {
        setFooterNone();
        if (mEndlessRecyclerOnScrollListener != null) {
            mEndlessRecyclerOnScrollListener.onLoadFailed();
        }
    }

    protected void appendDataList(List<T> dataList) {
        if (dataList != null) {
            // Requires mListData to be non-null; onListDataReady ensures this before calling.
            int oldSize = mListData.size();
            mListData.addAll(dataList);
            if (mAdapter != null) {
                mAdapter.notifyItemRangeInserted(oldSize, dataList.size());
            }
        }
    }

    protected void addData(T data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        mListData.add(data);
        // Assumes mAdapter is set; this throws if called before initRecyclerView.
        mAdapter.notifyItemInserted(mListData.size() - 1);
    }

    protected void insertData(int position, T data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
        }

        // Out-of-range positions are clamped: -2 becomes 0, and 10 on a list of 4 becomes 4, which
        // appends.
        if (position < 0) {
            position = 0;
        }

        if (position > mListData.size()) {
            position = mListData.size();
        }

        mListData.add(position, data);
        mAdapter.notifyItemInserted(position);
    }

    protected void deleteData(int position) {
        // Invalid positions or a missing list are ignored silently.
        if (mListData == null || position < 0 || position > mListData.size() - 1) {
            return;
        }

        mListData.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public static class ListRequestCallback<T> extends InwuPaginateCallback<List<T>> {

        protected BaseListFragment<T> listFragment;
        /**
         * When true, results are appended as a further page; when false, they replace the list.
         */
        protected boolean requestNextPage = false;

        public ListRequestCallback(BaseListFragment<T> fragment) {
            this.listFragment = fragment;
        }

        public ListRequestCallback(BaseListFragment<T> fragment, boolean requestNextPage) {
            this.listFragment = fragment;
            this.requestNextPage = requestNextPage;
        }

        @Override
        public void onSuccess(List<T> obj, String nextPageUrl) {
            if (listFragment != null) {
                listFragment.onListDataReady(obj, requestNextPage, nextPageUrl);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            if (listFragment != null && requestNextPage) {
                listFragment.onMoreDataFailed();
            }
        }

        @Override
        public void onEndResponse() {
            if (listFragment != null) {
                listFragment.onRequestFinished();
            }
        }
    }
}
