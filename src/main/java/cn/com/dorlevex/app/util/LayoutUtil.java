/*
 * Converts dp to pixels using the screen's display metrics.
 */
package cn.com.dorlevex.app.util;

import android.content.Context;
import android.util.TypedValue;

public class LayoutUtil {

    public static int dpToPx(Context context, int dp) {
        // The value is rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
