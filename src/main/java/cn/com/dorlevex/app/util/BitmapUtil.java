package cn.com.dorlevex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;

public class BitmapUtil {

    public enum ScaleOption {
        /** The bitmap covers the whole box; one side may be larger than the box. */
        Fill,
        /** The whole bitmap fits inside the box; one side may be smaller than the box. */
        Fit
    }

    /**
     * Draws the view, at its current size, into a new ARGB_8888 bitmap.
     */
    public static Bitmap loadBitmapFromView(ViewGroup view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image file scaled, keeping its aspect ratio, to fill or fit a width x height
     * box. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeAspectScaledBitmap(String path, int width, int height, ScaleOption option) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size without allocating pixels; outWidth and outHeight stay at -1 when
        // the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }

        float widthScale = (float) width / srcWidth;
        float heightScale = (float) height / srcHeight;
        // 4000x3000 into 1000x1000 scales by 0.25 for Fit (1000x750) and 0.333 for Fill
        // (1333x1000).
        float scale = option == ScaleOption.Fill ? Math.max(widthScale, heightScale)
                : Math.min(widthScale, heightScale);
        // At least one pixel, so a tiny box never asks for a zero size.
        int dstWidth = Math.max(1, Math.round(srcWidth * scale));
        int dstHeight = Math.max(1, Math.round(srcHeight * scale));

        // Decodes at the largest power-of-two reduction that is still at least the target size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For 4000x3000 down to 1000x750 this stops at 4, which decodes 1000x750 and needs no
        // further scaling.
        while (srcWidth / (options.inSampleSize * 2) >= dstWidth
                && srcHeight / (options.inSampleSize * 2) >= dstHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }
        if (sampled.getWidth() == dstWidth && sampled.getHeight() == dstHeight) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, dstWidth, dstHeight, true);
        // createScaledBitmap may return the same bitmap, which must then not be recycled.
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }
}
