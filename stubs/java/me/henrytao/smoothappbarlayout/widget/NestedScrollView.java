// Stand-in for me.henrytao.smoothappbarlayout.widget.NestedScrollView: the support library's
// NestedScrollView does the work.
package me.henrytao.smoothappbarlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends android.support.v4.widget.NestedScrollView {

    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
