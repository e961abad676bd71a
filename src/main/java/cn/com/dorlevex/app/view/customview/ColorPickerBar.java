/*
 * Draws a fixed palette as equal-width vertical stripes across the view and maps a horizontal
 * offset back to the colour of the stripe under it. The palette is static, so every instance
 * shares it.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerBar extends View {

    /**
     * 24 signed ARGB ints; their order in the array is the stripe order from left to right.
     */
    private static int[] mColors = new int[] {
        -2837550, -6093193, -10286777, -11328675,
        -11777630, -12058392, -6909439, -11948352,
        -5711145, -16044456, -15831719, -8670183,
        -6175137, -2305, -42713, -6088120,
        -2271366, -655104, -817615, -16711423,
        -7829368, -11974327, -1, -7829368
    };

    public static int defaultColor() {
        // Tied to position 19, so reordering the array changes the default.
        return mColors[19];
    }

    private Paint mPaint;

    public ColorPickerBar(Context context) {
        super(context);
        init();
    }

    public ColorPickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorPickerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        int cnt = mColors.length;
        float left = 0;
        // Example: a width of 480 gives 480 / 24 = 20px per stripe.
        float cellWidth = width / cnt;
        for (int i = 0; i < cnt; i++) {
            mPaint.setColor(mColors[i]);
            canvas.drawRect(left, 0, left + cellWidth, height, mPaint);
            left += cellWidth;
        }
    }

    public int getColorForOffset(float offset) {
        // Offset 250 on a width of 480 gives 250 / 480 * 24 = 12.5, truncated to stripe 12.
        // Offsets must lie from 0 up to, but not including, the width; an offset equal to the
        // width gives index 24.
        int index = (int) (offset / getWidth() * mColors.length);
        return mColors[index];
    }
}
