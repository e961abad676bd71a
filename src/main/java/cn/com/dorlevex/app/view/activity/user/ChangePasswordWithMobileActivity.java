/*
 * Lets a logged-in user set a new password by proving control of the account's phone number. The
 * screen shows the stored mobile, a code field with a send button, and two masked password fields.
 * Tapping the button requests an SMS code for that stored number and locks the button through a
 * 60-second countdown. On submit, validate reads the fields into mVerifyCode and mNewPassword.
 * Only if it passes does onClickSubmit post them to the password-change endpoint, closing the
 * screen on success. The tag constants are the keys passed to the base-class helpers and used to
 * look views up in mChildViews.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class ChangePasswordWithMobileActivity extends CommonEditActivity {

    private static final int TAG_VERIFY_CODE = 1;
    /**
     * The button needs its own tag, apart from the code field's, because sendVerifyCode fetches
     * the button from mChildViews by this key.
     */
    private static final int TAG_GET_VERIFY_CODE_BUTTON = 2;
    private static final int TAG_NEW_PASSWORD = 3;
    private static final int TAG_CONFIRM_PASSWORD = 4;

    /**
     * These are filled by validate and read by onClickSubmit, so they hold usable values only
     * after a validate call that returned true.
     */
    private String mVerifyCode;
    private String mNewPassword;

    @Override
    protected void initView() {
        super.initView();

        // Shows the number the code will go to; the user cannot change it here, and sendVerifyCode
        // reads the same account value.
        addTextView(AccountManager.getLoginUserMobile());

        addVerifyCodeEditText(TAG_VERIFY_CODE, TAG_GET_VERIFY_CODE_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        addEditText(TAG_NEW_PASSWORD, R.string.label_password, 18).
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addEditText(TAG_CONFIRM_PASSWORD, R.string.label_confirm_password, 18)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_reset_password);
    }

    @Override
    protected void onClickSubmit() {
        // validate also caches the field values into mVerifyCode and mNewPassword, so it must run
        // before the request body is built.
        if (!validate()) return;

        hideSoftKeyboard();
        showLoadingDialog();

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.changePasswordWithMobile(new
                HttpPostBody.ChangePasswordWithMobile(mVerifyCode, mNewPassword))
                .enqueue(new InwuCallback<Void>() {
                    @Override
                    public void onSuccess(Void obj) {
                        showShortToast(R.string.success_reset_password);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }

                    @Override
                    public void onEndResponse() {
                        // The loading dialog is closed only here, not in onSuccess or onFailure.
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected boolean validate() {
        // Checks run field by field and stop at the first failure, which shows a toast and, except
        // for the confirmation mismatch, moves focus to the offending field.
        boolean result = false;

        mVerifyCode = getEditTextValue(TAG_VERIFY_CODE);
        if (TextUtils.isEmpty(mVerifyCode)) {
            showShortToast(R.string.error_empty_verify_code);
            focusOnView(TAG_VERIFY_CODE);
            return result;
        } else if (mVerifyCode.length() < 6) {
            showShortToast(R.string.error_verify_code_too_short);
            focusOnView(TAG_VERIFY_CODE);
            return result;
        }

        mNewPassword = getEditTextValue(TAG_NEW_PASSWORD);
        if (TextUtils.isEmpty(mNewPassword)) {
            showShortToast(R.string.error_empty_new_password);
            focusOnView(TAG_NEW_PASSWORD);
            return result;
        } else if (mNewPassword.length() < 4) {
            showShortToast(R.string.error_password_too_short);
            focusOnView(TAG_NEW_PASSWORD);
            return result;
        }

        String confirmPassword = getEditTextValue(TAG_CONFIRM_PASSWORD);
        // The comparison is exact and case-sensitive; the base-class validate is consulted only
        // once all local checks pass, and its answer becomes the result.
        if (!mNewPassword.equals(confirmPassword)) {
            showShortToast(R.string.error_confirm_password_different);
        } else {
            result = super.validate();
        }

        return result;
    }

    private void sendVerifyCode() {
        final Button sendButton = (Button) mChildViews.get(TAG_GET_VERIFY_CODE_BUTTON);
        // The button is disabled before the request so repeated taps cannot send several codes. It
        // is re-enabled either when the countdown ends or at once if the request fails.
        sendButton.setEnabled(false);

        AppService appService = ServiceGenerator.createService(AppService.class);
        HttpPostBody.GetVerifyCode getVerifyCodePostBody = new HttpPostBody.GetVerifyCode
                (HttpPostBody.VerifyCodeType.CHANGE_PASSWORD_VIA_SMS, AccountManager.getLoginUserMobile());
        appService.getVerifyCode(getVerifyCodePostBody).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                // Ticks once a second for 60 seconds. Whole seconds come from integer division, so
                // 42,500 ms left shows the countdown label followed by 42.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String text = getResources().getString(R.string.btn_verify_code_countdown)
                                + millisUntilFinished / 1000;
                        sendButton.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        // After the full minute, restores the original label and allows another
                        // code to be sent.
                        sendButton.setText(R.string.btn_get_verify_code);
                        sendButton.setEnabled(true);

                    }
                }.start();
            }

            @Override
            public void onFailure(int statusCode) {
                sendButton.setEnabled(true);
            }
        });
    }
}
