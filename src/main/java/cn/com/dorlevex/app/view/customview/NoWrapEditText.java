/*
 * Measures with both dimensions AT_MOST a very large size, ignoring the parent's specs, so text is
 * laid out on lines that are not wrapped to the parent's width.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoWrapEditText extends EditText {

    private static final int MAX_MEASURE_SIZE = 0x3fffffff;

    public NoWrapEditText(Context context) {
        super(context);
    }

    public NoWrapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoWrapEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int measureWidthSpec, int measureHeightSpec) {
        // 0x3fffffff is the largest size that fits in a MeasureSpec's 30 size bits, so the text
        // decides its own size up to that limit.
        int widthSpec = MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE, MeasureSpec.AT_MOST);

        super.onMeasure(widthSpec, heightSpec);
    }
}
