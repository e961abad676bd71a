/*
 * Form screen that builds its input rows in code inside the layout's container, in the order the
 * add methods are called. Each row is a full-width white bar with a bottom margin of 0.6 dp, which
 * leaves a thin gap between rows. Inputs are registered under caller-chosen integer tags in
 * mChildViews, so subclasses can later read trimmed text with getEditTextValue or move focus with
 * focusOnView. Tapping the confirm button calls the subclass's onClickSubmit.
 */
package cn.com.dorlevex.app.view.activity;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityCommonEditBinding;
import cn.com.dorlevex.app.databinding.VerifyCodeEditTextBinding;
import cn.com.dorlevex.app.util.DensityUtil;

/**
 * 修改登录密码、找回密码等输入框组件
 */
public abstract class CommonEditActivity extends BaseActivity {

    protected ActivityCommonEditBinding mBinding;
    /**
     * Maps tags to registered views. Putting a view under an existing tag replaces the earlier
     * entry. addTextView and addView do not register their views.
     */
    protected SparseArray<View> mChildViews = new SparseArray<>();

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_common_edit);
        mBinding.btnConfirm.setOnClickListener(onClickSubmitListener);
    }

    /**
     * This field is set at construction, so it is ready when initView attaches it to the confirm
     * button.
     */
    private View.OnClickListener onClickSubmitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickSubmit();
        }
    };
    public EditText addEditText(int tag) {
        EditText editText = new EditText(this);
        // The height comes from a dimension resource and the width fills the container. The 16 dp
        // side padding below insets the text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_edit_text_height));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 0.6f));
        editText.setLayoutParams(layoutParams);
        editText.setPadding(DensityUtil.dip2px(this, 16), 0, DensityUtil.dip2px(this, 16), 0);
        editText.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        editText.setSingleLine();
        mBinding.container.addView(editText);
        mChildViews.put(tag, editText);
        return editText;
    }

    public EditText addEditText(int tag, int idHint) {
        EditText editText = addEditText(tag);
        editText.setHint(idHint);
        return editText;
    }

    public EditText addEditText(int tag, int idHint, int maxLength) {
        EditText editText = addEditText(tag, idHint);
        // Replaces any earlier filters with one length limit, for example 6 for a six-character
        // field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return editText;
    }

    public EditText addVerifyCodeEditText(int tag, int btnTag, View.OnClickListener onClickListener) {
        VerifyCodeEditTextBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.verify_code_edit_text, mBinding.container, false);
        // Reuses the layout params from inflating with the container as parent, attachToRoot
        // false, so they are already LinearLayout params and only the margin changes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.getRoot().getLayoutParams();
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 0.6f));
        binding.getRoot().setLayoutParams(layoutParams);
        binding.btnGetVerifyCode.setOnClickListener(onClickListener);
        mBinding.container.addView(binding.getRoot());
        // Registers both the code field and its button, under separate tags, for later lookup.
        mChildViews.put(tag, binding.verifyCode);
        mChildViews.put(btnTag, binding.btnGetVerifyCode);
        return binding.verifyCode;
    }

    public EditText addEditTextWithLabel(int tag, int idLabel, int idHint) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_edit_text_height));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 0.6f));
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        linearLayout.setPadding(DensityUtil.dip2px(this, 16), 0, DensityUtil.dip2px(this, 16), 0);

        TextView textView = new TextView(this);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(idLabel);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(textView);

        EditText editText = new EditText(this);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(DensityUtil.dip2px(this, 4), 0, 0, 0);
        editText.setLayoutParams(layoutParams);
        editText.setSingleLine();
        // A hint of 0 or less is skipped, so callers can pass 0 for a field with no hint.
        if (idHint > 0) {
            editText.setHint(idHint);
        }
        // Removes the EditText's own background so the white row background of the label row shows
        // through.
        editText.setBackgroundDrawable(null);
        linearLayout.addView(editText);
        mBinding.container.addView(linearLayout);

        mChildViews.put(tag, editText);
        return editText;
    }

    /**
     * Read-only row styled like the label text. An empty or null string leaves it blank.
     */
    public TextView addTextView(String text) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_edit_text_height));
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 0.6f));
        textView.setLayoutParams(layoutParams);
        textView.setPadding(DensityUtil.dip2px(this, 16), 0, DensityUtil.dip2px(this, 16), 0);
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        mBinding.container.addView(textView);
        return textView;
    }

    public void addView(View view) {
        // Keeps caller-set params, which must be LinearLayout params; a view without params gets
        // the standard row height. The bottom gap is applied either way.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_edit_text_height));
        }
        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(this, 0.6f));
        view.setLayoutParams(layoutParams);
        mBinding.container.addView(view);
    }

    public String getEditTextValue(int tag) {
        EditText editText = (EditText) mChildViews.get(tag);
        // An unknown tag gives an empty string, not null, so callers can use TextUtils.isEmpty
        // directly.
        String result = "";
        if (editText != null) {
            result = editText.getText().toString().trim();
        }
        return result;
    }

    public void focusOnView(int tag) {
        View view = mChildViews.get(tag);
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * Default accepts all input. Subclasses override it with their own field checks.
     */
    protected boolean validate() {
        return true;
    }

    protected abstract void onClickSubmit();
}
