/*
 * Base screen for paged lists: onCreate runs init, initRecyclerView, setEndlessRecyclerView and
 * requestListData in that order, so the adapter and layout manager must exist before the scroll
 * listener is attached. Subclasses fetch pages in requestListData and requestMoreData and pass a
 * ListRequestCallback, which sends each result to onListDataReady. That method either replaces
 * mListData or appends to it, updates the footer and tells the scroll listener the next page URL.
 * onRequestFinished then hides the first-load progress bar or stops the pull-to-refresh spinner.
 */
package cn.com.dorlevex.app.view.activity;

import android.os.Bundle;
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
 * 列表界面的基类
 */
public abstract class BaseListActivity<T> extends BaseActivity {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ProgressBar mProgressBar;
    protected RecyclerView mRecyclerView;
    protected View mNoDataView;

    /**
     * Shares the list given to the adapter through setListData, so in-place edits here must be
     * followed by the matching adapter notify call.
     */
    protected List<T> mListData;  // RecyclerView的当前数据列表
    protected BaseAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // A subclass that overrides initRecyclerView must set a layout manager here, or the next
        // call throws.
        initRecyclerView();
        setEndlessRecyclerView();
        requestListData();
    }

    /**
     * 初始化界面内的各种变量，在 initRecyclerView 前被调用
     */
    protected void init() {

    }

    /**
     * 初始化 RecyclerView，如果 RecyclerView 或者 SwipeRefreshLayout （如果有的话）在 include_recycler_view 内，
     * 那么初始化时会自动查找并使用这些View.
     * 如果已经查找到或者使用适当的方式获得了 RecyclerView，请覆盖此方法，在这里必须至少调用一次 setLayoutManager 和 setAdapter
     */
    protected void initRecyclerView() {
        // 查找布局文件中 id="@id/include_recycler_view" 的布局，该布局包含 id="@id/swipe_refresh_layout" 的 SwipeRefreshLayout 和 id="@id/recycler_view" RecyclerView
        View includeRecyclerView = findViewById(R.id.include_recycler_view);
        // Swipe refresh is set up even when the recycler view itself is not found in the include.
        trySetupSwipeRefresh(includeRecyclerView);
        if (includeRecyclerView != null) {
            // 初始化 ProgressBar
            mProgressBar = (ProgressBar) includeRecyclerView.findViewById(R.id.progress_bar);

            // 初始化 RecyclerView
            mRecyclerView = (RecyclerView) includeRecyclerView.findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                // 初始化 RecyclerView 的 Adapter
                mAdapter = initAdapter();
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    protected void trySetupSwipeRefresh(View includeRecyclerView) {
        if (includeRecyclerView != null) {
            // 初始化 SwipeRefreshLayout
            mSwipeRefreshLayout = (SwipeRefreshLayout) includeRecyclerView.findViewById(R.id.swipe_refresh_layout);
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onSwipeRefresh();
                    }
                });
            }
        }
    }

    /**
     * 设置加载更多功能
     */
    protected void setEndlessRecyclerView() {
        if (mRecyclerView != null) {
            if (mRecyclerView.getLayoutManager() == null) {
                // The endless-scroll listener is built from the layout manager, so a missing one
                // is reported early instead of failing later during scrolling.
                throw new RuntimeException("RecyclerView's LayoutManager must be set in initRecyclerView function");
            }
            // 添加 RecyclerView 滚动监听，实现加载更多功能
            mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mRecyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(String nextPageUrl) {
                    Logger.d("requesting more data from: %s", nextPageUrl);
                    // The loading footer is shown before the request starts, and onListDataReady
                    // or onLoadMoreFailed replaces it when the page ends.
                    mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                    requestMoreData(nextPageUrl);
                }
            };
            mRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);

            // 如果使用的是 GridLayoutManager，会处理 Footer 的 SpanSize，使其单独占用一行
            if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                final int span = gridLayoutManager.getSpanCount();
                // With a span count of 3, the footer row returns 3 and fills its own row, while
                // each item returns 1; a single-span grid needs no lookup.
                if (span > 1) {
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return mAdapter.isFooter(position) ? span : 1;
                        }
                    });
                }
            }
        }
    }

    protected void setFooterNoMoreData() {
        if (mAdapter != null) {
            mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        }
    }

    protected void setFooterNone() {
        if (mAdapter != null) {
            mAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
    }

    /**
     * 初始化 RecyclerView 的 Adapter
     */
    protected abstract BaseAdapter initAdapter();

    /**
     * 用户拉下刷新，触发刷新
     */
    protected void onSwipeRefresh() {
        requestListData();
    }

    /**
     * 刷新列表数据
     */
    protected abstract void requestListData();

    /**
     * 加载更多列表数据，当滑动的 RecyclerView 到达最底部时触发，加载下一页数据
     */
    protected abstract void requestMoreData(final String nextPageUrl);

    /**
     * 当列表数据加载已经准备就绪，对 mListData/mAdapter 进行赋值
     */
    protected void onListDataReady(List<T> data, boolean append, String nextPageUrl) {
        // 更新列表尾部的显示
        if (!append && (data == null || data.size() == 0 || TextUtils.isEmpty(nextPageUrl))) {
            // A fresh load that is empty or has no next page hides the footer, so a short first
            // page does not show a "no more" row.
            setFooterNone();
        } else if (TextUtils.isEmpty(nextPageUrl)) {
            // Reached only for appended pages with no next URL, which marks the end of the list.
            setFooterNoMoreData();
        } else {
            setFooterNone();
        }

        // 处理接收到的数据
        if (append && mListData != null) {
            // Appending needs an existing list; otherwise the data goes to the replace branch,
            // which also covers an append that arrives before any first load.
            if (data != null) {
                // Counted in adapter rows, as some adapters show a header row or two rows per
                // item; the footer, when shown, stays after the inserted rows.
                int rowsBefore = mAdapter != null ? mAdapter.getItemCount() : 0;
                // The row count is read after the footer state was set above. With 10 rows whose
                // last one is the footer, new rows start at 9. Adding 5 items brings the count to
                // 15, so 5 rows are inserted at 9, before the footer.
                int startPosition = rowsBefore > 0 && mAdapter.isFooter(rowsBefore - 1) ? rowsBefore - 1 : rowsBefore;
                mListData.addAll(data);
                if (mAdapter != null) {
                    mAdapter.notifyItemRangeInserted(startPosition, mAdapter.getItemCount() - rowsBefore);
                }
            }
        } else {
            // Set the array list backing the RecyclerView
            mListData = data;
            if (mAdapter != null) {
                // Data may be null here; getDataSize treats null as 0, so the no-data view is
                // shown.
                mAdapter.setListData(data);
            }
            // Show the NoDataView if list is empty.
            boolean showNoData = getDataSize() == 0;
            showNoDataView(showNoData);
        }

        if (mEndlessRecyclerOnScrollListener != null) {
            // Passes the new next-page URL, or an empty one, so the listener knows whether another
            // page can be loaded.
            mEndlessRecyclerOnScrollListener.onLoadFinished(nextPageUrl);
        }
    }

    /**
     * 接口访问结束时执行，无论请求成功还是失败
     */
    protected void onRequestFinished() {
        // A visible progress bar means this was the first load, so the list container is shown.
        // Otherwise the request came from pull-to-refresh or paging, and only the spinner is
        // stopped.
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.getVisibility() != View.VISIBLE) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        } else {
            onRefreshingStateChanged(false);
        }
    }

    /**
     * 更新 mSwipeRefreshLayout 的刷新状态
     */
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
        // Inflated on first need only. Hiding uses INVISIBLE, so the view keeps its place in the
        // layout.
        if (mNoDataView == null && show) {
            mNoDataView = inflateNoDataView();
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns null by default, so there is no empty view. Subclasses can return
     * inflateDefaultNoDataView(message).
     */
    protected View inflateNoDataView() {
        return null;
    }

    /**
     * 用于在列表界面显示无数据时的默认NoDataView
     *
     * @param message 无数据时要显示的信息，例如：“请添加模板”
     * @return 如果找到可用的 ViewStub，返回值是 ViewStub.inflate() 的返回值，否则返回 null
     */
    protected View inflateDefaultNoDataView(String message) {
        View noDataView = null;
        ViewStub stub = (ViewStub) findViewById(R.id.list_view_stub);
        if (stub != null) {
            stub.setLayoutResource(R.layout.view_no_data);
            // A ViewStub can be inflated only once, and it then leaves the hierarchy, so a second
            // call finds no stub and returns null. showNoDataView caches the first result.
            noDataView = stub.inflate();
            if (noDataView != null && !TextUtils.isEmpty(message)) {
                TextView messageView = (TextView) noDataView.findViewById(R.id.message);
                if (messageView != null) {
                    messageView.setText(message);
                }
            }
        }
        return noDataView;
    }

    /**
     * Clears the loading footer and lets the scroll listener allow another load-more attempt.
     */
    private void onLoadMoreFailed() {
        setFooterNone();
        if (mEndlessRecyclerOnScrollListener != null) {
            mEndlessRecyclerOnScrollListener.onLoadFailed();
        }
    }

    protected int getDataSize() {
        return mListData != null ? mListData.size() : 0;
    }

    protected void addData(T data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
            // Gives the adapter the new list before the first insert so that both refer to the
            // same list.
            mAdapter.setListData(mListData);
        }
        mListData.add(data);
        mAdapter.notifyItemInserted(mListData.size() - 1);
    }

    protected void insertData(int position, T data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
            mAdapter.setListData(mListData);
        }
        // Positions are clamped: -2 becomes 0, and 7 on a 5-item list becomes 5, an append.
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
        // Out-of-range positions or a null list are ignored silently.
        if (mListData != null && position >= 0 && position <= mListData.size() - 1) {
            mListData.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * 专用于 RecyclerView 类型的列表请求的 Callback 类
     *
     * @param <T> 列表数据类型
     */
    public static class ListRequestCallback<T> extends InwuPaginateCallback<List<T>> {

        protected BaseListActivity<T> listActivity;
        /**
         * Set to true for next-page requests. Results are then appended, and failures clear the
         * loading footer.
         */
        protected boolean requestNextPage = false;

        public ListRequestCallback(BaseListActivity<T> activity) {
            this.listActivity = activity;
        }

        public ListRequestCallback(BaseListActivity<T> listActivity, boolean requestNextPage) {
            this.listActivity = listActivity;
            this.requestNextPage = requestNextPage;
        }

        @Override
        public void onSuccess(List<T> obj, String nextPageUrl) {
            if (listActivity != null) {
                listActivity.onListDataReady(obj, requestNextPage, nextPageUrl);
            }
        }

        @Override
        public void onFailure(int statusCode) {
            // A failed first or refresh load changes no list state here. onEndResponse still ends
            // the progress display.
            if (listActivity != null && requestNextPage) {
                listActivity.onLoadMoreFailed();
            }
        }

        @Override
        public void onEndResponse() {
            if (listActivity != null) {
                listActivity.onRequestFinished();
            }
        }
    }

}
