// Stand-in for me.henrytao.smoothappbarlayout.SmoothAppBarLayout: the design library's
// AppBarLayout does the work.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * A plain AppBarLayout; the library adds its own scroll behavior.
 */
public class SmoothAppBarLayout extends AppBarLayout {

    public SmoothAppBarLayout(Context context) {
        super(context);
    }

    public SmoothAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
