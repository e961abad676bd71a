/*
 * Draws a 3 by 3 grid of lines inside a rounded outline, using one translucent stroke paint with a
 * soft shadow. Every constructor sets up the paint once, and onDraw recomputes the geometry from
 * the canvas size on each draw.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dorlevex.app.util.DensityUtil;

public class CanvasIndicateView extends View {

    /**
     * Cells per side, used only for spacing; the two inner lines in each direction are drawn
     * explicitly below.
     */
    private static final int GRID_COUNT = 3;
    /**
     * In dp, converted to pixels with DensityUtil.dip2px.
     */
    private static final int STROKE_WIDTH = 2;
    private static final int CORNER_RADIUS = 2;
    private Paint mPaint;

    public CanvasIndicateView(Context context) {
        super(context);
        init();
    }

    public CanvasIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CanvasIndicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(0);

        mPaint = new Paint();
        mPaint.setColor(0x80CCCCCC);
        mPaint.setShadowLayer(8, 0, 0, 0x50888888);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), STROKE_WIDTH));

        // A software layer is used because the software pipeline draws the paint's shadow layer on
        // shapes and lines, not just text.
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        RectF outerRect = new RectF(0, 0, width, height);
        // Strokes are centred on the path, so insetting by half the stroke keeps the outer edge
        // inside the view; a 4px stroke gives a 2px inset.
        outerRect.inset(mPaint.getStrokeWidth() / 2, mPaint.getStrokeWidth() / 2);
        canvas.drawRoundRect(outerRect, CORNER_RADIUS, CORNER_RADIUS, mPaint);

        // Measured on the inset rect: an inset width of 300 puts the vertical lines at left + 100
        // and left + 200.
        float cellWidth = outerRect.width() / GRID_COUNT;
        float cellHeight = outerRect.height() / GRID_COUNT;

        canvas.drawLine(outerRect.left + cellWidth, outerRect.top,
            outerRect.left + cellWidth, outerRect.bottom, mPaint);
        canvas.drawLine(outerRect.left + cellWidth * 2, outerRect.top,
            outerRect.left + cellWidth * 2, outerRect.bottom, mPaint);
        canvas.drawLine(outerRect.left, outerRect.top + cellHeight,
            outerRect.right, outerRect.top + cellHeight, mPaint);
        canvas.drawLine(outerRect.left, outerRect.top + cellHeight * 2,
            outerRect.right, outerRect.top + cellHeight * 2, mPaint);
    }
}
