// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage for Android 1.x). No GL
// renderer is rebuilt: the filtered bitmap is an unfiltered ARGB_8888 copy of the input.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;
    private static GPUImageFilter sLastAppliedFilter;

    /** Test hook: the filter of the last getBitmapWithFilterApplied call. */
    public static GPUImageFilter lastAppliedFilterForTest() {
        return sLastAppliedFilter;
    }

    /**
     * No OpenGL ES 2.0 check here; GPUImage throws IllegalStateException without it.
     */
    public GPUImage(Context context) {
        mFilter = new GPUImageFilter();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void deleteImage() {
        mCurrentBitmap = null;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        sLastAppliedFilter = mFilter;
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
