/*
 * Composites a loaded work image onto a product picture, as a Glide bitmap transformation. Every
 * input other than the work image comes from a WorkPreviewOptions, whose background bitmap must be
 * set before Glide calls transform. transform paints, in order, the background, the work stretched
 * into its fractional area, the mask and then the highlight. getId gives Glide a cache key built
 * from the options' identifying fields.
 */
package cn.com.dorlevex.app.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the loaded work image into the work area of the product background, masks it and lays
 * the highlight image on top.
 */
public class WorkPreviewTransformation extends BitmapTransformation {

    private final WorkPreviewOptions mOptions;
    private final Paint mMaskingPaint = new Paint();

    public WorkPreviewTransformation(Context context, WorkPreviewOptions options) {
        super(context);
        mOptions = options;
        // keep only the pixels that lie under the opaque part of the mask
        mMaskingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap background = mOptions.backgroundBitmap;
        int resultWidth = background.getWidth();
        int resultHeight = background.getHeight();
        // Shrinks the background's size to fit outWidth x outHeight, keeping its aspect ratio.
        float ratio = Math.max((float) resultWidth / outWidth, (float) resultHeight / outHeight);
        if (ratio > 1) {
            resultWidth = (int) (resultWidth / ratio);
            resultHeight = (int) (resultHeight / ratio);
        }

        Bitmap result = pool.get(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);

        RectF backgroundRect = new RectF(0, 0, resultWidth, resultHeight);
        canvas.drawBitmap(background, null, backgroundRect, null);

        RectF workRect = new RectF();
        // These are fractions of the scaled result: workLeft 0.25 on a 500-wide result puts the
        // left edge at 125. The work image is stretched to fill the rect without keeping its own
        // aspect ratio.
        workRect.left = resultWidth * mOptions.workLeft;
        workRect.top = resultHeight * mOptions.workTop;
        workRect.right = workRect.left + resultWidth * mOptions.workWidth;
        workRect.bottom = workRect.top + resultHeight * mOptions.workHeight;
        canvas.drawBitmap(toTransform, null, workRect, null);

        // The mask must come after the background and the work: DST_IN keeps what is already on
        // the canvas only where the mask is opaque. With isCutBackground, the background outside
        // the mask is cleared as well; otherwise only the work area is trimmed.
        if (mOptions.maskBitmap != null) {
            RectF maskRect = mOptions.isCutBackground ? backgroundRect : workRect;
            canvas.drawBitmap(mOptions.maskBitmap, null, maskRect, mMaskingPaint);
        }

        // Drawn last, so it lies over the masked result and the mask does not cut it.
        if (mOptions.previewHighlightBitmap != null) {
            canvas.drawBitmap(mOptions.previewHighlightBitmap, null, backgroundRect, null);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide keys the transformed result by this id alone, so the work area and the bitmaps are
        // not part of the key.
        return "WorkPreviewTransformation:" + mOptions.workId + ":" + mOptions.productId + ":"
                + mOptions.colorIndex;
    }
}
