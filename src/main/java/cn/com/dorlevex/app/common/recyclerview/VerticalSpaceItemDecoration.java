/*
 * Adds vertical gaps between RecyclerView rows. A SpaceCallback gives the top gap of each row and
 * the bottom gap under the last row, and footer rows from BaseAdapter get no top gap.
 */
package cn.com.dorlevex.app.common.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private SpaceCallback mSpaceListener;

    public VerticalSpaceItemDecoration(final SpaceCallback spaceListener) {
        mSpaceListener = spaceListener;
    }

    public VerticalSpaceItemDecoration(final int space) {
        mSpaceListener = new SpaceCallback() {
            @Override
            public int getTopSpaceOfItem(int itemPosition) {
                // The first row gets no top gap and the last row no bottom gap, so a fixed space
                // only separates rows.
                return itemPosition == 0 ? 0 : space;
            }

            @Override
            public int getBottomSpaceOfLastItem() {
                return 0;
            }
        };
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mSpaceListener != null) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // The identity comparison works because BaseAdapter tags footers with the Boolean.TRUE
            // instance. Untagged views return null here.
            if (view.getTag(BaseAdapter.TAG_FOOTER) != Boolean.TRUE) {
                outRect.top = mSpaceListener.getTopSpaceOfItem(itemPosition);
            }
            if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mSpaceListener.getBottomSpaceOfLastItem();
            }
        }
    }

    public interface SpaceCallback {
        int getTopSpaceOfItem(int itemPosition);

        int getBottomSpaceOfLastItem();
    }
}
