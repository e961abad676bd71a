/*
 * Provides a sticker whose content is an editable, multi-line text field that can be scaled and
 * fitted to its parent. The field is created lazily in getContentView. Its focus changes show or
 * hide the soft keyboard, and each text edit triggers a relayout so the sticker follows the text's
 * size. Scaling works on the text size in pixels, using the size recorded when the gesture began.
 * When the sticker is deactivated, an empty sticker removes itself from its parent, and a
 * non-empty one just drops focus.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class StickerTextView extends StickerView {

    private EditText mEditText;

    private float mBeginScaleTextSize;

    public StickerTextView(Context context) {
        super(context, false);
    }

    @Override
    public View getContentView() {
        if (mEditText != null) {
            return mEditText;
        }
        // The field is built only once, and later calls return the same instance. The initial size
        // of 60 uses the default unit of setTextSize(float).
        mEditText = new NoWrapEditText(getContext());
        mEditText.setTextSize(60);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mEditText.setBackground(null);
        } else {
            mEditText.setBackgroundDrawable(null);
        }
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // Lifts the width and height limits so that the field can grow as large as its text.
        mEditText.setMaxWidth(Integer.MAX_VALUE);
        mEditText.setMaxHeight(Integer.MAX_VALUE);

        mEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager keyboard = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    keyboard.showSoftInput(mEditText, 1);
                } else {
                    keyboard.hideSoftInputFromWindow(getWindowToken(), 2);
                }
            }
        });

        // After each edit, the sticker is relaid out and redrawn so its frame tracks the new text
        // bounds.
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                requestLayout();
                postInvalidate();
            }
        });

        return mEditText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onBeginScale() {
        // The starting size is read in pixels, which is why setScale also writes pixels; for
        // example, 120 px times 0.5 gives 60 px.
        mBeginScaleTextSize = mEditText.getTextSize();
        getSize();
    }

    @Override
    protected void setScale(float scale) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeginScaleTextSize * scale);
        requestLayout();
        invalidate();
    }

    public Point getSize() {
        Point size = new Point();
        // The field is measured without constraints to get its natural size, and the accessory
        // size is then added to both axes.
        mEditText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        size.x = mEditText.getMeasuredWidth() + getAccessoryViewSize();
        size.y = mEditText.getMeasuredHeight() + getAccessoryViewSize();
        return size;
    }

    /**
     * Shrinks the text so that the measured width, accessory included, fits the parent's width; it
     * never enlarges the text. For example, a parent 1000 px wide and a size of 1250 give a scale
     * of 0.8, turning 75 px text into 60 px. The sticker must already be attached to a ViewGroup.
     */
    public void fitToParent() {
        ViewGroup parent = (ViewGroup) getParent();
        float width = parent.getWidth();
        Point size = getSize();
        if (size.x > width) {
            float scale = width / size.x;
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEditText.getTextSize() * scale);
        }
    }

    @Override
    protected void onClickContentView() {
        if (!mEditText.isFocused()) {
            mEditText.requestFocus();
        }
    }

    /**
     * setText and getText tolerate the field not existing yet, in which case getText returns null.
     * The setters below them assume the field already exists.
     */
    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public String getText() {
        return mEditText != null ? mEditText.getText().toString() : null;
    }

    public void setFont(Typeface typeface) {
        mEditText.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setFocus(Boolean focus) {
        if (focus)
            mEditText.requestFocus();
        else
            mEditText.clearFocus();
    }

    @Override
    public boolean isEditingContent() {
        return mEditText.isFocused();
    }

    @Override
    public void setActive(Boolean active) {
        super.setActive(active);
        // On deactivation, a sticker with empty text removes itself from its parent. Otherwise it
        // only clears focus, and the focus listener then hides the keyboard.
        if(!active){
            if(TextUtils.isEmpty(mEditText.getText().toString())){
                if(getParent()!=null){
                    ((ViewGroup)getParent()).removeView(this);
                }
            }else{
                mEditText.clearFocus();
            }
        }
    }

}
