/*
 * Lays out radio buttons left to right in rows that wrap, with each row as tall as its tallest
 * child including margins. onMeasure walks the visible children to size the group, and onLayout
 * walks them again over the measured sizes to place each one, so the two wrap tests must stay in
 * step. Children marked GONE take no space in either pass.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that places its buttons left to right and starts a new row when the next one does
 * not fit. Child margins are honoured; the orientation attribute is ignored.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows are counted in content width, which is the spec size minus horizontal padding. An
     * UNSPECIFIED width sets no limit, so every child stays on one row. Example: with a 300 px
     * limit and three children each 120 px wide including margins, x goes 120, then 240, then 360,
     * which exceeds 300. The third child therefore starts a second row, and the content measures
     * 240 wide and two row heights tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();

        int x = 0, rowHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test means a row is never left empty: a child wider than the limit still
            // goes on a row of its own.
            if (x > 0 && x + w > lineLimit) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, x);
        }
        height += rowHeight;

        // resolveSize lets an EXACTLY spec override the wanted size and caps it under AT_MOST.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit is the right content edge in the group's own coordinates, and x starts at the
        // left padding. This test therefore wraps at the same point as onMeasure's for the same
        // width.
        int lineLimit = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > lineLimit) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
