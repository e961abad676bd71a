/*
 * Collects an Alipay account, the account holder's name and an amount, checks them against the
 * wallet balance, and submits a withdrawal request. Balances and the submitted amount are in
 * cents, while the user types units of 100 cents: the hint divides by 100 and validation
 * multiplies the typed value by 100. The balance starts from the intent extra and is replaced by
 * the server's wallet balance on every onResume. validate stores the account, name and amount in
 * fields that onClickSubmit then reads, so a submit must validate first. On success the history
 * screen opens and this one closes.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuWallet;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * 钱包提现
 */
public class WalletWithdrawActivity extends CommonEditActivity {

    // 支付宝账号 Tag
    private static final int TAG_ALIPAY_ACCOUNT = 0;
    // 支付宝账户人名字段 Tag
    private static final int TAG_ALIPAY_USER_NAME = 1;
    // 提现金额字段 Tag
    private static final int TAG_MONEY = 2;

    // 支付宝账号
    private String alipayAccount;
    // 支付宝账户人名字段
    private String alipayUserName;
    // 提现金额
    private float money;
    // 当前账户余额
    private int currentBalance;
    // 提现金额输入框
    private EditText balanceEditText;

    /**
     * Intent extra holding the starting balance in cents, read with a default of 0.
     */
    public static final String EXTRA_BALANCE = "balance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent value is only a starting point; onResume overwrites it once the wallet
        // request succeeds.
        currentBalance = getIntent().getIntExtra(EXTRA_BALANCE, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        // 设置输入
        EditText editText = addEditTextWithLabel(TAG_ALIPAY_ACCOUNT,
                R.string.label_account, R.string.label_alipay_account);
        // The email input type matches validate, which rejects an account that is not a valid
        // email.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        addEditTextWithLabel(TAG_ALIPAY_USER_NAME, R.string.label_name,
                R.string.label_alipay_user_name);

        // No label hint is passed here, because updateBalance sets this field's hint to the
        // current balance.
        balanceEditText = addEditTextWithLabel(TAG_MONEY, R.string.label_money, 0);
        // Decimal number input without the signed flag, so no minus sign can be typed.
        balanceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextView textView = new TextView(this);
        textView.setPadding(DensityUtil.dip2px(this, 16), DensityUtil.dip2px(this, 4),
                DensityUtil.dip2px(this, 16), 0);
        textView.setText(R.string.label_withdraw_note);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.text_normal));
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
        mBinding.footer.addView(textView);

        textView = new TextView(this);
        textView.setPadding(DensityUtil.dip2px(this, 16), 0, DensityUtil.dip2px(this, 16), 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().
                getDimension(R.dimen.text_normal));
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
        // Deadline shown under the form: the day five days from now, at 23:59. For example,
        // opening the screen at 10:15 shows the fifth day after today at 23:59, and Calendar.add
        // rolls past the end of a month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 5);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        textView.setText(getString(R.string.label_withdraw_end_date,
                DateTimeUtil.dateToString(calendar.getTime(), "yyyy-MM-dd / HH:mm")));
        mBinding.footer.addView(textView);

        // Shows the intent balance as the hint until the wallet request in onResume updates it.
        updateBalance();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_wallet_withdraw);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询余额
        UserService userService = ServiceGenerator.createService(UserService.class);
        // Runs on each resume, so the balance is refreshed after the user returns from another
        // screen such as the history list.
        userService.getMyWallet().enqueue(new InwuCallback<InwuWallet>() {
            @Override
            public void onSuccess(InwuWallet obj) {
                currentBalance = obj.balance;
                updateBalance();
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallet_withdraw, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_wallet_history:
                // 进入提现历史
                startActivity(WalletWithdrawHistoryActivity.class);
                result = true;
                break;
            default:
                // Any other item goes to the parent handler.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected boolean validate() {
        // Checks run in field order and stop at the first failure, which shows a toast and focuses
        // that field; only when all of them pass does the parent's validate decide the result.
        boolean result = false;
        // 支付宝账号验证
        alipayAccount = getEditTextValue(TAG_ALIPAY_ACCOUNT);
        if (TextUtils.isEmpty(alipayAccount)) {
            showShortToast(R.string.error_empty_alipay_account);
            focusOnView(TAG_ALIPAY_ACCOUNT);
        } else if (!Validator.isValidEmail(alipayAccount)) {
            showShortToast(R.string.error_alipay_account_wrong_format);
            focusOnView(TAG_ALIPAY_ACCOUNT);
        } else {
            // 支付宝账号人名验证
            alipayUserName = getEditTextValue(TAG_ALIPAY_USER_NAME);
            if (TextUtils.isEmpty(alipayUserName)) {
                showShortToast(R.string.error_empty_alipay_user_name);
                focusOnView(TAG_ALIPAY_USER_NAME);
            } else {
                // 提现金额验证
                String moneyStr = getEditTextValue(TAG_MONEY);
                if (TextUtils.isEmpty(moneyStr)) {
                    showShortToast(R.string.error_empty_withdraw_money);
                    focusOnView(TAG_MONEY);
                } else {
                    try {
                        this.money = Float.valueOf(moneyStr);
                    } catch (NumberFormatException e) {
                        // Text that is not a number, such as a lone ".", counts as zero.
                        this.money = 0;
                    }
                    // The minimum withdrawal is 10 units.
                    if (this.money < 10) {
                        showShortToast(R.string.error_withdraw_money_less_than_ten_yuan);
                        focusOnView(TAG_MONEY);
                    } else if (Math.round(this.money * 100) > currentBalance) {
                        showShortToast(R.string.error_withdraw_money_out_of_balance);
                        focusOnView(TAG_MONEY);
                    } else if (new BigDecimal(moneyStr).stripTrailingZeros().scale() > 2) {
                        // More than two decimals, counted on the typed text, as float cents are
                        // not exact (10.02f * 100 is above 1002).
                        showShortToast(R.string.error_withdraw_money_unit);
                        focusOnView(TAG_MONEY);
                    } else {
                        result = super.validate();
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected void onClickSubmit() {
        // validate fills alipayAccount, alipayUserName and money, which the request body below
        // reads.
        if (validate()) {
            HttpPostBody.WalletWithdraw walletWithdraw = new HttpPostBody.WalletWithdraw();
            walletWithdraw.account = alipayAccount;
            walletWithdraw.name = alipayUserName;
            // Converted to cents the same way as in the balance check, so 12.34 becomes 1234.
            walletWithdraw.amount = Math.round(this.money * 100);

            hideSoftKeyboard();
            // The dialog is closed in onEndResponse, not in onSuccess or onFailure.
            showLoadingDialog();
            // 提现申请
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.walletWithdraw(walletWithdraw).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // finish() removes this form from the back stack, so pressing back on the
                    // history list does not return to it.
                    startActivity(WalletWithdrawHistoryActivity.class);
                    finish();
                }

                @Override
                public void onFailure(int statusCode) {

                }

                @Override
                public void onEndResponse() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * 更新余额
     */
    private void updateBalance() {
        // currentBalance is in cents, so 1234 is passed to the string as 12.34.
        balanceEditText.setHint(getString(R.string.label_current_balance,
                currentBalance / 100.0f));
    }
}
