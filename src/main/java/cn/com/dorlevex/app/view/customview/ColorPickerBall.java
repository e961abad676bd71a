package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drop shown above the finger while it moves over a ColorPickerBar: a ball filled with the
 * colour under the finger, its point at the bottom centre of the view.
 */
public class ColorPickerBall extends View {

    private Paint mFillPaint;
    private Paint mStrokePaint;
    private Path mPath = new Path();

    public ColorPickerBall(Context context) {
        super(context);
        init();
    }

    public ColorPickerBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The fill starts with the bar's default colour until setColor is called.
        mFillPaint.setColor(ColorPickerBar.defaultColor());
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(Color.WHITE);
        // The outline is 4dp wide.
        mStrokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A stroke is centred on the path, so insetting by half its width keeps the outline inside
        // the view.
        float inset = mStrokePaint.getStrokeWidth() / 2;
        // The ball takes at most the top two thirds of the height, and the point fills the rest.
        // For example, w=60, h=90 and an 8px stroke give radius 26, cy 30 and a tip at y 86.
        float radius = Math.min(w / 2f, h / 3f) - inset;
        float cx = w / 2f;
        float cy = inset + radius;
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CCW);
        // The point below the ball
        mPath.moveTo(cx - radius * 0.6f, cy + radius * 0.8f);
        mPath.lineTo(cx, h - inset);
        mPath.lineTo(cx + radius * 0.6f, cy + radius * 0.8f);
        mPath.close();
        // WINDING fills the overlap of circle and triangle as one shape.
        mPath.setFillType(Path.FillType.WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill goes over the outline, hiding where the ball and its point overlap
        canvas.drawPath(mPath, mStrokePaint);
        canvas.drawPath(mPath, mFillPaint);
    }
}
