/*
 * An ImageView that clips its image to a path and, when built from a frame, draws a soft shadow
 * around it. The path constructor uses the given path and draws no shadow. The frame constructor
 * builds the clip path from the frame inset by SHADOW_RADIUS on every side, as an oval or a rect,
 * and fills the border band with a shadow: a radial gradient for ovals, or four edge strips of
 * linear gradients for rects. onDraw paints the shadow first without clipping, then clips and lets
 * ImageView draw the image.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

public class PathClipImageView extends ImageView{
    /**
     * 10dp in pixels, using the system display density, computed once when the class loads.
     */
    private static final int SHADOW_RADIUS= (int) (10*Resources.getSystem().getDisplayMetrics().density);
    private Path mImageClipPath;
    private RectF mFrame;
    /**
     * True only when the frame constructor is used.
     */
    private Boolean mShouldDropShadow = false;
    private boolean mIsOval;
    private GradientDrawable mTopBottomGradient;
    private GradientDrawable mBottomTopGradient;
    private GradientDrawable mLeftRightGradient;
    private GradientDrawable mRightLeftGradient;
    private Paint mRadiusPaint;

    public PathClipImageView(Context context, Path clipPath) {
        super(context);
        mImageClipPath = clipPath;
    }

    /**
     * @param frame   the rect of the image; the shadow is drawn inside it, around the clipped image
     * @param isOval  the clip path is oval or rect
     */
    public PathClipImageView(Context context, RectF frame, boolean isOval) {
        super(context);
        // Copied, so later changes to the caller's rect do not affect the view.
        mFrame = new RectF(frame);
        mIsOval = isOval;
        mShouldDropShadow = true;
        init();
    }

    /**
     * Passing null turns clipping off. After the frame constructor, this replaces the inset path
     * but the shadow is still drawn.
     */
    public void setImageClipPath(Path clipPath) {
        mImageClipPath = clipPath;
        invalidate();
    }

    public RectF getFrame() {
        // Returns the stored rect itself, not a new copy.
        return mFrame;
    }

    private void init() {
        // Disable background drawing
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        setAdjustViewBounds(true);
        mImageClipPath = new Path();
        RectF mImageClipRect = new RectF(mFrame);
        // Example: a frame from 0 to 200 at density 2 gives SHADOW_RADIUS 20, so the image is
        // clipped to 20..180.
        mImageClipRect.inset(SHADOW_RADIUS, SHADOW_RADIUS);
        if (mIsOval) {
            mImageClipPath.addOval(mImageClipRect, Path.Direction.CW);
        } else {
            mImageClipPath.addRect(mImageClipRect, Path.Direction.CW);
        }

        // set up the shadow
        Path mClipPath = new Path();
        if (mIsOval) {
            mClipPath.addOval(mFrame, Path.Direction.CW);
            // 55% of the frame width, kept at least 1 because RadialGradient rejects a
            // non-positive radius; a width of 200 gives 110.
            float radius = mFrame.width()*0.55f > 1 ? mFrame.width()*0.55f : 1;
            RadialGradient mRadialGradient = new RadialGradient(mFrame.centerX(), mFrame.centerY(), radius,
                    new int[]{0x28000000, 0x0}, null, Shader.TileMode.REPEAT);
            mRadiusPaint = new Paint();
            mRadiusPaint.setShader(mRadialGradient);
        } else {
            // Translucent black fading to fully transparent.
            int[] colors = { 0x18000000, 0x0 };
            mClipPath.addRect(mFrame, Path.Direction.CW);
            mTopBottomGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            // Bottom strip, SHADOW_RADIUS tall, with its darkest edge next to the image. Every
            // strip stops SHADOW_RADIUS short of the corners, so the corners get no shadow.
            mTopBottomGradient.setBounds((int) mFrame.left + SHADOW_RADIUS, (int) mFrame.bottom - SHADOW_RADIUS,
                    (int) mFrame.right - SHADOW_RADIUS, (int) mFrame.bottom);
            mBottomTopGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            mBottomTopGradient.setBounds((int) mFrame.left + SHADOW_RADIUS, (int) mFrame.top,
                    (int) mFrame.right - SHADOW_RADIUS, (int) mFrame.top + SHADOW_RADIUS);

            mLeftRightGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            // Right strip, dark at its inner edge; the left strip below mirrors it.
            mLeftRightGradient.setBounds((int) mFrame.right - SHADOW_RADIUS, (int) mFrame.top + SHADOW_RADIUS,
                    (int) mFrame.right, (int) mFrame.bottom - SHADOW_RADIUS);
            mRightLeftGradient = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
            mRightLeftGradient.setBounds((int) mFrame.left, (int) mFrame.top + SHADOW_RADIUS,
                    (int) mFrame.left + SHADOW_RADIUS, (int) mFrame.bottom - SHADOW_RADIUS);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (mShouldDropShadow) {
            if (mIsOval) {
                // The radius is half the frame's width only, so a non-square frame gives a circle
                // sized by its width.
                canvas.drawCircle(mFrame.centerX(), mFrame.centerY(), mFrame.width()/2.0f, mRadiusPaint);
            } else {
                mTopBottomGradient.draw(canvas);
                mLeftRightGradient.draw(canvas);
                mBottomTopGradient.draw(canvas);
                mRightLeftGradient.draw(canvas);
            }
        }
        if (mImageClipPath != null) {
            // The clip is set after the shadow, so the shadow stays outside the clip and the image
            // stays inside the path.
            canvas.clipPath(mImageClipPath);
        }
        super.onDraw(canvas);
    }
}
