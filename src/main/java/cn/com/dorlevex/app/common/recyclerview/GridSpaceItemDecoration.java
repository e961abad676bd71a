package cn.com.dorlevex.app.common.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the cells of a grid evenly: spacing between columns and between rows, and with
 * includeEdge also around the outer edges. The footer row gets no spacing.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Footers must be tagged with Boolean.TRUE itself (an autoboxed true is that instance),
        // since == compares identity. They get no offsets.
        if (view.getTag(BaseAdapter.TAG_FOOTER) == Boolean.TRUE) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // The column is position modulo span count, so it holds only while every earlier item
        // takes one span.
        int column = position % mSpanCount;
        // Each cell takes its share of the gaps so all cells keep the same width.
        if (mIncludeEdge) {
            // Spacing 12 over 3 columns gives left/right 12/4, 8/8 and 4/12: every cell loses 16
            // px, and each inner gap is 12.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // Spacing 12 over 3 columns gives left/right 0/8, 4/4 and 8/0: every cell loses 8 px,
            // and each gap is 12.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
