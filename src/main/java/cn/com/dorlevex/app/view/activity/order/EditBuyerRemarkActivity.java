/*
 * Single-line editor for the buyer remark, started for a result by the checkout screen: initView
 * pre-fills the field from the EXTRA_BUYER_REMARK extra with the cursor at the end, and submit
 * sends the edited text back under the same key with RESULT_OK.
 */
package cn.com.dorlevex.app.view.activity.order;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class EditBuyerRemarkActivity extends CommonEditActivity {

    public static final String EXTRA_BUYER_REMARK = "buyer_remark";
    /**
     * Tag linking the field created by addEditText to the later getEditTextValue call; both must
     * use the same value.
     */
    private static final int TAG_BUYER_REMARK = 0;

    private String mBuyerRemark;

    @Override
    protected void initView() {
        super.initView();

        mBuyerRemark = getIntent().getStringExtra(EXTRA_BUYER_REMARK);

        EditText editText = addEditText(TAG_BUYER_REMARK, R.string.hint_buyer_remark);
        editText.setSingleLine();
        // Null or empty input leaves the field blank; otherwise setSelection after setText places
        // the cursor after the existing text.
        if (!TextUtils.isEmpty(mBuyerRemark)) {
            editText.setText(mBuyerRemark);
            editText.setSelection(mBuyerRemark.length());
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_buyer_remark);
    }

    @Override
    protected void onClickSubmit() {
        hideSoftKeyboard();

        mBuyerRemark = getEditTextValue(TAG_BUYER_REMARK);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_BUYER_REMARK, mBuyerRemark);
        setResult(RESULT_OK, intent);
        finish();
    }
}
