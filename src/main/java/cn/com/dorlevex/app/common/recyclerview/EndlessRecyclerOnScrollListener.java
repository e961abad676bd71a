package cn.com.dorlevex.app.common.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

/**
 * Calls onLoadMore with the next page's URL when the list is scrolled near its end. Only one
 * load runs at a time: the owner calls onLoadFinished with the following page's URL when the
 * page has arrived; an empty URL ends the paging. After onLoadFailed, only the user's own scroll
 * loads the page again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // How many items before the end the next page is requested.
    private static final int VISIBLE_THRESHOLD = 2;

    private final RecyclerView.LayoutManager mLayoutManager;
    private boolean mLoading = false;
    private String mNextPageUrl;
    private boolean mFailed = false;

    public EndlessRecyclerOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A layout pass reports no movement (0, 0); it doesn't retry a failed page.
        if (mLoading || TextUtils.isEmpty(mNextPageUrl) || (mFailed && dx == 0 && dy == 0)) {
            return;
        }
        // GridLayoutManager is a LinearLayoutManager too.
        int lastVisible = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        // With 20 items this loads once item 17 is visible. It returns -1 when nothing is visible,
        // so an empty list or one with up to two items loads at once.
        if (lastVisible + VISIBLE_THRESHOLD >= mLayoutManager.getItemCount() - 1) {
            mLoading = true;
            mFailed = false;
            // Captured now, so a later onLoadFinished can't change the URL this posted call loads.
            final String nextPageUrl = mNextPageUrl;
            // Scroll callbacks also run inside a layout pass, where an adapter change (the loading
            // footer) gets no layout and holds back the next page's rows; the load starts after it.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(nextPageUrl);
                }
            });
        }
    }

    public void onLoadFinished(String nextPageUrl) {
        // Null or empty ends the paging.
        mNextPageUrl = nextPageUrl;
        mLoading = false;
    }

    /**
     * The page did not arrive; its URL is kept, so the next scroll of the user's asks for it again.
     */
    public void onLoadFailed() {
        mLoading = false;
        mFailed = true;
    }

    public abstract void onLoadMore(String nextPageUrl);
}
