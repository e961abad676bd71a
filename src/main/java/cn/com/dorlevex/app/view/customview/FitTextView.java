package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText that shrinks its text until all of it fits inside the view. The size given with
 * setTextSize is the largest it uses; each change of text, font or size fits it again.
 */
public class FitTextView extends EditText {

    /**
     * A size in pixels, so it does not scale with screen density.
     */
    private static final float MIN_TEXT_SIZE_PX = 8;

    private float mMaxTextSize;
    private final TextPaint mMeasurePaint = new TextPaint();

    public FitTextView(Context context) {
        super(context);
        // The size from XML or the theme becomes the largest size.
        mMaxTextSize = getTextSize();
    }

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public FitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
    }

    /**
     * @param fontName the path of a font in assets, as TextToolbar lists them
     */
    public void setFont(String fontName) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontName));
        fitText();
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // TextView.setTextSize(float) routes here with SP, so both forms set the largest size;
        // fitText applies the size through super to leave it unchanged.
        mMaxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        // onTextChanged runs from the EditText constructor, before mMaxTextSize is set
        if (mMaxTextSize <= 0) return;
        // Compound padding includes any drawables, so only the text area is measured.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        float size = mMaxTextSize;
        if (width > 0 && height > 0) {
            // Binary search for the largest size whose layout fits
            float low = Math.min(MIN_TEXT_SIZE_PX, mMaxTextSize);
            // Searches only when the largest size does not fit. It stops at 0.5px precision and
            // falls back to the lower bound if no size tried fits.
            if (!fits(size, width, height)) {
                float high = size;
                size = low;
                while (high - low > 0.5f) {
                    float mid = (low + high) / 2;
                    if (fits(mid, width, height)) {
                        low = mid;
                        size = mid;
                    } else {
                        high = mid;
                    }
                }
            }
        }
        // Skipped when unchanged, since setting the size relayouts the view and can bring
        // onSizeChanged back here.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(float textSize, int width, int height) {
        // The hint is measured while the view is empty, so the hint also fits.
        CharSequence text = getText().length() > 0 ? getText() : getHint();
        // Empty text with no hint fits at any size.
        if (text == null || text.length() == 0) return true;
        mMeasurePaint.set(getPaint());
        mMeasurePaint.setTextSize(textSize);
        // TextView's default spacing and font padding, which this view keeps
        StaticLayout layout = new StaticLayout(text, mMeasurePaint, width, Layout.Alignment.ALIGN_NORMAL,
                1f, 0f, true);
        if (layout.getHeight() > height) return false;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // A layout that fits in height is still rejected when any line is wider than the box.
            if (layout.getLineMax(i) > width) return false;
        }
        return true;
    }
}
