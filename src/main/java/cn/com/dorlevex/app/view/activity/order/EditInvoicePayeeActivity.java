/*
 * Single-line editor for the invoice payee: the incoming EXTRA_INVOICE_PAYEE extra pre-fills the
 * field, and pressing submit hides the keyboard and returns whatever text is in the field under
 * that same key with RESULT_OK before finishing.
 */
package cn.com.dorlevex.app.view.activity.order;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class EditInvoicePayeeActivity extends CommonEditActivity {

    public static final String EXTRA_INVOICE_PAYEE = "invoice_payee";
    /**
     * Key used with addEditText to create the field and with getEditTextValue to read it back on
     * submit.
     */
    private static final int TAG_INVOICE_PAYEE = 0;

    private String mInvoicePayee;

    @Override
    protected void initView() {
        super.initView();

        mInvoicePayee = getIntent().getStringExtra(EXTRA_INVOICE_PAYEE);

        EditText editText = addEditText(TAG_INVOICE_PAYEE, R.string.hint_invoice_payee);
        editText.setSingleLine();
        // Pre-filling is skipped for a null or empty payee; otherwise the cursor is moved to the
        // end of the inserted text.
        if (!TextUtils.isEmpty(mInvoicePayee)) {
            editText.setText(mInvoicePayee);
            editText.setSelection(mInvoicePayee.length());
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_invoice_payee);
    }

    @Override
    protected void onClickSubmit() {
        hideSoftKeyboard();

        mInvoicePayee = getEditTextValue(TAG_INVOICE_PAYEE);

        Intent intent = new Intent();
        intent.putExtra(EXTRA_INVOICE_PAYEE, mInvoicePayee);
        setResult(RESULT_OK, intent);
        finish();
    }
}
