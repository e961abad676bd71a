/*
 * Reserves room for dividers around RecyclerView items and paints the dividers over the items.
 * getItemOffsets and onDrawOver consult the same two checks, hasDividerBefore and hasDividerAfter,
 * so the space reserved and the dividers drawn stay in step. The orientation is read from the
 * layout manager on every call. The divider's intrinsic height in a vertical list, or its
 * intrinsic width in a horizontal one, is its thickness, so the drawable must report one. An
 * optional DividerCallback, which can be set at any time, adds dividers after chosen items.
 */
package cn.com.dorlevex.app.common.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable before each item (above it in a vertical list, left of it in a
 * horizontal one). The first item gets one only with showFirstDivider; the last item, and every
 * item the DividerCallback names, gets one after it as well.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirstDivider;
    private final boolean mShowLastDivider;
    /**
     * Null unless setDividerCallback is called; hasDividerAfter then decides only from the
     * last-item flag.
     */
    private DividerCallback mDividerCallback;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        mDivider = divider;
        mShowFirstDivider = showFirstDivider;
        mShowLastDivider = showLastDivider;
    }

    public void setDividerCallback(DividerCallback dividerCallback) {
        mDividerCallback = dividerCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed or not yet bound have no adapter position, and this decoration adds
        // no space to them.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean vertical = isVertical(parent);
        int size = vertical ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        if (hasDividerBefore(position)) {
            if (vertical) {
                outRect.top = size;
            } else {
                outRect.left = size;
            }
        }
        if (hasDividerAfter(position, parent)) {
            if (vertical) {
                outRect.bottom = size;
            } else {
                outRect.right = size;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int size = mDivider.getIntrinsicHeight();
                if (hasDividerBefore(position)) {
                    // The divider ends at the child's top edge outside its margin and moves with
                    // the child's translation, so it follows items while they animate. Example:
                    // top 100, topMargin 8, translationY 0 and a 2-pixel divider give bounds from
                    // 90 to 92.
                    int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                    mDivider.setBounds(left, bottom - size, right, bottom);
                    mDivider.draw(c);
                }
                if (hasDividerAfter(position, parent)) {
                    // Mirrors the case above: the divider starts just past the bottom margin and
                    // moves with the child.
                    int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                    mDivider.setBounds(left, top, right, top + size);
                    mDivider.draw(c);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int size = mDivider.getIntrinsicWidth();
                if (hasDividerBefore(position)) {
                    // Horizontal counterpart: the divider ends at the child's left edge outside
                    // its margin.
                    int right = child.getLeft() - params.leftMargin + Math.round(child.getTranslationX());
                    mDivider.setBounds(right - size, top, right, bottom);
                    mDivider.draw(c);
                }
                if (hasDividerAfter(position, parent)) {
                    int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                    mDivider.setBounds(left, top, left + size, bottom);
                    mDivider.draw(c);
                }
            }
        }
    }

    private boolean hasDividerBefore(int position) {
        // Every item after the first has a divider before it, so one divider sits between two
        // neighbours. A second divider appears there only when the callback also puts one after
        // the earlier item.
        return position > 0 || mShowFirstDivider;
    }

    private boolean hasDividerAfter(int position, RecyclerView parent) {
        // The check uses the adapter's item count, not the visible children, so only the real
        // final item counts as last. An adapter must be set whenever this runs.
        boolean last = position == parent.getAdapter().getItemCount() - 1;
        return (last && mShowLastDivider)
                || (mDividerCallback != null && mDividerCallback.showBothSideDividerOfItem(position));
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any layout manager other than a LinearLayoutManager or its GridLayoutManager subclass is
        // treated as vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
    }

    public interface DividerCallback {
        /**
         * @return true to draw a divider after the item as well as before it
         */
        boolean showBothSideDividerOfItem(int position);
    }
}
