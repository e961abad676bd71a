/*
 * Masks the children's drawing with an alpha bitmap, using DST_IN so child pixels survive only in
 * proportion to the mask's alpha. In hardware mode the children draw straight onto the view's
 * canvas and the mask is composited over them. In software mode the children draw into an
 * offscreen ARGB bitmap the size of the view, the mask is applied there, and the result is drawn
 * onto the canvas. setMask, onSizeChanged and disableHardwareAcceleration keep that bitmap in step
 * with the view. The layer type is chosen once, when the paint is first created during a masked
 * draw, so disableHardwareAcceleration must run before then.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MaskedFrameLayout extends FrameLayout {

    private static final String LOG_TAG = "MaskedFrameLayout";
    /**
     * Selects the compositing path in dispatchDraw and gates the creation of the offscreen bitmap.
     */
    private boolean mHardwareAcceleration = true;
    private Paint mPaint;
    /**
     * Owned by this view: setMask recycles the previous mask, so a caller must not keep using a
     * bitmap after replacing it.
     */
    private Bitmap mFinalMask;
    /**
     * Exists only in software mode, when a mask is set and the view has a non-zero size.
     */
    private Bitmap mOffScreenCache;

    public MaskedFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        createDrawingCache();
    }

    public void disableHardwareAcceleration() {
        mHardwareAcceleration = false;
        createDrawingCache();
    }

    private void init() {
        setDrawingCacheEnabled(true);
    }

    private Paint getPaint() {
        // Lazy creation means setLayerType runs only on the first call; later changes to
        // mHardwareAcceleration do not change the layer type.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (mHardwareAcceleration) {
                setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
            } else {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        return mPaint;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mFinalMask == null) {
            super.dispatchDraw(canvas);
        } else if (mHardwareAcceleration) {
            super.dispatchDraw(canvas);
            Paint paint = getPaint();
            // DST_IN keeps the children's pixels scaled by the mask's alpha; the destination rect
            // stretches the mask to the view's bounds.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mFinalMask, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
        } else if (mOffScreenCache != null) {
            Canvas offScreenCanvas = new Canvas(mOffScreenCache);
            // The bitmap is reused across frames, so the previous frame is cleared before the
            // children draw.
            offScreenCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            super.dispatchDraw(offScreenCanvas);
            Paint paint = getPaint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            offScreenCanvas.drawBitmap(mFinalMask, null, new Rect(0, 0, getWidth(), getHeight()), paint);
            paint.setXfermode(null);
            canvas.drawBitmap(mOffScreenCache, 0, 0, null);
        }
    }

    public void setMask(Bitmap finalMask) {
        if (mFinalMask != null && !mFinalMask.isRecycled()) {
            mFinalMask.recycle();
        }
        mFinalMask = finalMask;
        if (mFinalMask == null) {
            // Without a mask the offscreen bitmap is not needed, so it is freed.
            clearDrawingCache();
        } else if (mOffScreenCache == null) {
            createDrawingCache();
        }
        invalidate();
    }

    public void createDrawingCache() {
        // The existing bitmap is reused when its size still matches; otherwise it is recycled and
        // reallocated at the current size.
        if (!mHardwareAcceleration && mFinalMask != null && getHeight() >= 1 && getWidth() >= 1) {
            if (mOffScreenCache == null) {
                mOffScreenCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            } else if (mOffScreenCache.getWidth() != getWidth() || mOffScreenCache.getHeight() != getHeight()) {
                mOffScreenCache.recycle();
                mOffScreenCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            }
        }
    }

    public void clearDrawingCache() {
        if (mOffScreenCache != null) {
            mOffScreenCache.recycle();
            mOffScreenCache = null;
        }
    }
}
