/*
 * Shows a horizontally scrollable row of tab views on a single LinearLayout strip. The strip also
 * draws a bar under the selected tab and a short line after every tab but the last. setTabs
 * rebuilds the tab views, and each selection change goes through selectTab, which stores the
 * position in the strip, marks the matching view selected, redraws and scrolls to it. The strip's
 * stored position is read by selection, drawing and scrolling alike, and onLayout repeats the
 * scroll once child positions are known.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs in the style of the Google SlidingTabLayout sample: a strip draws the
 * indicator under the selected tab and dividers between tabs. Tabs come from setTabs; a tap selects
 * a tab, scrolls it into view and reports it to the OnTabChangedListener (also when it was already
 * selected).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    /**
     * Distance in dp left visible before a selected tab that is not the first; see scrollToTab.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int mTitleOffset;
    private final TabStrip mTabStrip;

    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private OnTabChangedListener mOnTabChangedListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to at least the scroll view's width when the
        // tabs together are narrower.
        setFillViewport(true);
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutResId, its title set on the TextView textViewId inside it.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Takes effect only for tabs built by later setTabs calls; existing tabs are not rebuilt.
        // A layout id of 0 means the default bold TextView from createTabView.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // A null colorizer makes TabStrip.onDraw fall back to its default colours.
        mTabStrip.mColorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        mOnTabChangedListener = listener;
    }

    /**
     * Replaces the tabs (null: none). The selection stays where it was when that tab still exists.
     */
    public void setTabs(String[] titles) {
        mTabStrip.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                View tabView = createTabView();
                // With a custom layout the title view is looked up by id inside the tab; without
                // one, the tab view itself is the TextView.
                TextView titleView = mTabViewLayoutId != 0
                        ? (TextView) tabView.findViewById(mTabViewTextViewId) : (TextView) tabView;
                titleView.setText(titles[i]);
                final int position = i;
                tabView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs on every tap, including a tap on the tab already selected, so the
                        // listener is called even when nothing changed.
                        selectTab(position);
                        if (mOnTabChangedListener != null) {
                            mOnTabChangedListener.onTabChanged(position);
                        }
                    }
                });
                mTabStrip.addView(tabView);
            }
        }
        int count = mTabStrip.getChildCount();
        // The old position is kept when it is still below the new count; otherwise the first tab
        // is chosen. For example, position 3 with four new titles stays 3, and with two titles it
        // becomes 0. With no titles this selects 0, which matches no child, so nothing is marked,
        // drawn or scrolled.
        selectTab(mTabStrip.mSelectedPosition < count ? mTabStrip.mSelectedPosition : 0);
    }

    /**
     * Selects a tab without telling the listener.
     */
    public void selectTab(int position) {
        // The position is stored unchecked. An index outside the tabs leaves every tab unselected
        // and draws no indicator, because getChildAt returns null for it.
        mTabStrip.mSelectedPosition = position;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        mTabStrip.invalidate();
        scrollToTab(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab left edges are only known after layout, so a selection made before the first layout,
        // or kept across a size change, is scrolled into view again here.
        if (changed) {
            scrollToTab(mTabStrip.mSelectedPosition);
        }
    }

    private View createTabView() {
        if (mTabViewLayoutId != 0) {
            return LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
        }
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void scrollToTab(int position) {
        View selectedChild = mTabStrip.getChildAt(position);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft();
            // Example: with a 24 dp offset at density 2 (48 px), a tab whose left edge is at 300
            // px scrolls to 252. The first tab scrolls to its own left edge.
            if (position > 0) {
                // Leaves part of the previous tab visible
                targetScrollX -= mTitleOffset;
            }
            smoothScrollTo(targetScrollX, 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
        private static final int DIVIDER_THICKNESS_DIPS = 1;
        private static final float DIVIDER_HEIGHT = 0.5f;
        private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
        private static final int DEFAULT_DIVIDER_COLOR = 0x20000000;

        private final int mIndicatorThickness;
        private final Paint mIndicatorPaint = new Paint();
        private final Paint mDividerPaint = new Paint();
        private int mSelectedPosition;
        private TabColorizer mColorizer;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background unless this flag is cleared, and
            // the indicator and dividers are drawn there.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
            mDividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();

            // The indicator is a bar mIndicatorThickness tall along the strip's bottom edge,
            // spanning the selected tab from its left to its right.
            View selected = getChildAt(mSelectedPosition);
            if (selected != null) {
                mIndicatorPaint.setColor(mColorizer != null
                        ? mColorizer.getIndicatorColor(mSelectedPosition) : DEFAULT_INDICATOR_COLOR);
                canvas.drawRect(selected.getLeft(), height - mIndicatorThickness, selected.getRight(),
                        height, mIndicatorPaint);
            }

            // Dividers are half the strip height and vertically centred. For a 96 px strip, each
            // is 48 px tall from y = 24 to 72, drawn at the right edge of every child except the
            // last.
            int dividerHeight = (int) (height * DIVIDER_HEIGHT);
            int top = (height - dividerHeight) / 2;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                mDividerPaint.setColor(mColorizer != null ? mColorizer.getDividerColor(i) : DEFAULT_DIVIDER_COLOR);
                canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, mDividerPaint);
            }
        }
    }
}
