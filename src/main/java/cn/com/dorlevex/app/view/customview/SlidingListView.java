/*
 * Extends a ListView so that the top row is drawn at a larger "feature" height and rows resize
 * smoothly as the list scrolls. Each scroll callback recalculates the heights of the first two
 * rows from how far the first row has moved off the top. When scrolling stops, a partly hidden
 * first row is snapped either fully into view or fully out of it. Clicking a row that is not at
 * the feature height scrolls it up instead of firing the click. Both heights must be set before
 * the list is measured, because the bottom padding and every height calculation depend on them.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.OverScroller;

import java.lang.reflect.Method;

public class SlidingListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Normal row height and the larger height given to the row at the top, in pixels; zero until
     * set.
     */
    private int mItemHeight, mFeatureItemHeight;
    private MyScroller mScroller;
    private OnItemHeightChangedListener mOnItemHeightChangedListener;

    public SlidingListView(Context context) {
        super(context);
        init();
    }

    public SlidingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Rows are allowed to draw into the bottom padding that onMeasure adds, so the last row
        // can scroll up to the top.
        setClipToPadding(false);
        setOnScrollListener(this);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // Only a row already at the feature height passes the click through; any other row is
        // scrolled to over 1500 ms and the click is consumed.
        if (mFeatureItemHeight != view.getHeight()) {
            smoothScrollToPositionByDuration(position, 1500);
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            View child = getChildAt(0);
            if (child != null) {
                // Starts from the child's full bounds so that getChildVisibleRect can clip it down
                // to the part still on screen.
                Rect r = new Rect(0, 0, child.getWidth(), child.getHeight());
                if (view.getChildVisibleRect(child, r, null)) {
                    double height1 = Math.abs(r.height()), height2 = child.getHeight() / 2.0;
                    // A fully visible first row needs no snap, and a row exactly half visible
                    // matches neither branch and stays where it is. For example, a 600 px row with
                    // 250 visible px (less than 300) scrolls on to the next row, while one with
                    // 400 visible px scrolls back.
                    if (height1 != child.getHeight()) {
                        if (height1 < height2) {
                            smoothScrollToPositionByDuration(view.getFirstVisiblePosition() + 1, 1000);
                        } else if (height1 > height2) {
                            smoothScrollToPositionByDuration(view.getFirstVisiblePosition(), 1000);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Row heights are recalculated on every scroll callback, so the resizing tracks the finger
        // frame by frame.
        updateItemHeight();
    }

    protected void updateItemHeight() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            double percent = 0;
            int newHeight = mItemHeight;
            if (i == 0 || i == 1) {
                // Percent is how far the first row has scrolled off the top, measured in normal
                // row heights and capped at 1. With item 200, feature 600 and a top of -100,
                // percent is 0.5 and amount is 200, so row 0 becomes 400 and row 1 becomes 400.
                percent = Math.min(Math.abs(getChildAt(0).getTop()) / (double) mItemHeight, 1);
                int amount = (int) ((mFeatureItemHeight - mItemHeight) * percent);
                newHeight = i == 0 ? mFeatureItemHeight - amount : mItemHeight + amount;
            }
            // Layout params are replaced only when the height actually changes, which avoids a
            // relayout on every frame.
            if (newHeight != child.getHeight()) {
                child.setLayoutParams(new AbsListView.LayoutParams(-1, newHeight));
                if (mOnItemHeightChangedListener != null) {
                    mOnItemHeightChangedListener.onItemHeightChanged(
                            child, indexOfChild(child), i == 0 ? 1 - percent : percent);
                }
            }
        }
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public int getFeatureItemHeight() {
        return mFeatureItemHeight;
    }

    public void setFeatureItemHeight(int featureItemHeight) {
        mFeatureItemHeight = featureItemHeight;
    }

    public void setOnItemHeightChangedListener(OnItemHeightChangedListener listener) {
        mOnItemHeightChangedListener = listener;
    }

    public final OnItemHeightChangedListener getOnItemHeightChangedListener() {
        return mOnItemHeightChangedListener;
    }

    public void smoothScrollToPositionByDuration(int position, int duration) {
        // Any running scroll is stopped first. Only positions currently on screen are scrolled to;
        // for any other position the call does nothing more after that stop.
        if (getChildCount() == 0) return;
        if (mScroller == null) {
            mScroller = new MyScroller();
        }
        if (mScroller.isRunning()) {
            mScroller.stop();
        }
        int firstPos = getFirstVisiblePosition(), lastPos = getLastVisiblePosition();
        if (firstPos <= position && position <= lastPos) {
            int targetPosition = position - firstPos;
            // Distance to the target is taken as whole rows of normal height plus divider, from
            // the first row's current top. For example, first visible 5, target 6, item 200,
            // divider 2 and top -100 give 1 * 202 - 100 = 102 px.
            int targetTop = targetPosition * (mItemHeight + getDividerHeight()) + getChildAt(0).getTop();
            mScroller.start(targetTop, duration);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mItemHeight != 0 && mFeatureItemHeight != 0) {
            // The bottom padding equals the list height minus the feature height, so the last row
            // can still be scrolled into the feature slot at the top.
            setPadding(0, 0, 0, getHeight() - mFeatureItemHeight);
        }
    }

    private void trackMotionScroll(int deltaY, int incrementalDeltaY) {
        try {
            // Used only below KitKat, where scrollListBy is unavailable. It calls the hidden
            // AbsListView method through reflection, and any failure is rethrown unchecked.
            Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", Integer.TYPE, Integer.TYPE);
            method.setAccessible(true);
            method.invoke(this, deltaY, incrementalDeltaY);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Drives a timed scroll one animation frame at a time by feeding OverScroller offsets to the
     * list as deltas.
     */
    private class MyScroller implements Runnable {
        OverScroller mScroller;
        boolean mRunning;

        int mLastY;

        MyScroller() {
            mScroller = new OverScroller(getContext());
            mRunning = false;
        }

        /**
         * The scroll runs from 0 to y, and mLastY is reset so that the first frame's delta is
         * measured from the start.
         */
        void start(int y, int duration) {
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, y, duration);
            mRunning = true;
            postOnAnimation(this);
        }

        boolean isRunning() {
            return mRunning;
        }

        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int currentY = mScroller.getCurrY();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Only the change since the previous frame is applied. Older platforms receive the
                // same step with its sign flipped.
                scrollListBy(currentY - mLastY);
            } else {
                trackMotionScroll(mLastY - currentY, mLastY - currentY);
            }
            if (more) {
                mLastY = currentY;
                postOnAnimation(this);
            } else {
                stop();
                // When the animation ends, the idle snap logic runs again, which may start another
                // short scroll to align the rows.
                onScrollStateChanged(SlidingListView.this, SCROLL_STATE_IDLE);
            }
        }

        public void stop() {
            mRunning = false;
            removeCallbacks(this);
        }
    }

    public interface OnItemHeightChangedListener {
        void onItemHeightChanged(View itemView, int index, double percent);
    }

}
