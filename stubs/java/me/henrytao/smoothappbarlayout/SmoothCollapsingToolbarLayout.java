// Stand-in for me.henrytao.smoothappbarlayout.SmoothCollapsingToolbarLayout: a LinearLayout, as
// in the library, holding the header inside the collapsing toolbar; no extra collapse effects.
package me.henrytao.smoothappbarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SmoothCollapsingToolbarLayout extends LinearLayout {

    public SmoothCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public SmoothCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
