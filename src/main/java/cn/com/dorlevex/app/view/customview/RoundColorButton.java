/*
 * Draws a filled circle in the colour given to setColor, white until then, with a thin grey edge.
 * While the view is selected, a thicker ring in the primary colour is drawn around it. The paints
 * are built once in init and reused by onDraw, and setColor and setSelected only change state and
 * request a redraw.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.com.dorlevex.app.R;

/**
 * A round swatch of one colour; when selected a ring in the primary colour is drawn around it.
 */
public class RoundColorButton extends View {

    private Paint mFillPaint;
    private Paint mBorderPaint;
    private Paint mRingPaint;
    private float mRingWidth;

    public RoundColorButton(Context context) {
        super(context);
        init();
    }

    public RoundColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The ring is 2 dp thick, which is 4 px at density 2, and both onDraw radii are derived
        // from it.
        mRingWidth = 2 * density;
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
        // A thin grey edge keeps white and light swatches visible
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.LTGRAY);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setColor(int color) {
        // The colour lives only in the fill paint, so onDraw picks it up on the redraw requested
        // next.
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its path, so pulling the ring's radius in by half its width keeps
        // it inside the view. For a 48 px square at density 2, cx is 24, outer is 22 and the ring
        // covers 20 to 24 px. The swatch radius is 22 - 6 = 16.
        float outer = Math.min(cx, cy) - mRingWidth / 2;
        // The swatch leaves room for the ring, selected or not, so it keeps its size
        float radius = outer - mRingWidth * 1.5f;
        canvas.drawCircle(cx, cy, radius, mFillPaint);
        canvas.drawCircle(cx, cy, radius, mBorderPaint);
        // Only the ring depends on the selected state; the fill and grey edge are drawn the same
        // either way.
        if (isSelected()) {
            canvas.drawCircle(cx, cy, outer, mRingPaint);
        }
    }
}
