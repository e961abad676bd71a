package cn.com.dorlevex.app.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * A dimension resource in pixels.
     */
    public static int dimen2px(Context context, int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }
}
