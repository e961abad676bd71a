/*
 * Resets a forgotten password for a phone number the user types in, so unlike the change-password
 * screens it reads no stored account data. validateMobile checks the mobile field both before an
 * SMS code is requested and again during submit, and each run refreshes mMobile from the field's
 * current text. Sending a code disables its button for a 60-second countdown. Submit validates the
 * number, code and new password, then posts all three and closes the screen on success. There is
 * no confirmation field, so the new password is taken as typed once.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class ForgetPasswordActivity extends CommonEditActivity {
    /**
     * These are keys for the child views; TAG_GET_VERIFY_CODE_BUTTON is also used to fetch the
     * send button from mChildViews.
     */
    private static final int TAG_MOBILE = 0;
    private static final int TAG_VERIFY_CODE = 1;
    private static final int TAG_GET_VERIFY_CODE_BUTTON = 2;
    private static final int TAG_NEW_PASSWORD = 3;

    private String mMobile;
    private String mVerifyCode;
    private String mNewPassword;

    @Override
    protected void initView() {
        super.initView();

        // Uses a phone-style keypad for the number that both the code request and the reset
        // request use.
        addEditText(TAG_MOBILE, R.string.label_phone_number, 11)
                .setInputType(InputType.TYPE_CLASS_PHONE);

        addVerifyCodeEditText(TAG_VERIFY_CODE, TAG_GET_VERIFY_CODE_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        addEditText(TAG_NEW_PASSWORD, R.string.label_new_password, 18).
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_forget_password);
    }

    @Override
    protected void onClickSubmit() {
        if (!validate()) return;

        hideSoftKeyboard();
        showLoadingDialog();

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.resetPassword(new HttpPostBody.ResetPassword(mMobile, mVerifyCode, mNewPassword))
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
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    protected boolean validate() {
        boolean result = false;

        // Rechecks the number rather than relying on the one used for the code request, since the
        // field can be edited in between; this also refreshes mMobile.
        if (!validateMobile()) return result;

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
        // These password branches fall through instead of returning, which leaves result false
        // unless both checks pass and the base-class validate agrees.
        if (TextUtils.isEmpty(mNewPassword)) {
            showShortToast(R.string.error_empty_new_password);
            focusOnView(TAG_NEW_PASSWORD);
        } else if (mNewPassword.length() < 4) {
            showShortToast(R.string.error_password_too_short);
            focusOnView(TAG_NEW_PASSWORD);
        } else result = super.validate();

        return result;
    }

    private boolean validateMobile() {
        // An empty entry and any number that Validator.isMobileNumber rejects each get their own
        // message and move focus to the field; only a passing number returns true.
        boolean result = false;

        // Stores the raw field text in mMobile even when it then fails, so callers should use
        // mMobile only after a true result.
        mMobile = getEditTextValue(TAG_MOBILE);
        if (TextUtils.isEmpty(mMobile)) {
            showShortToast(R.string.error_empty_mobile);
            focusOnView(TAG_MOBILE);
        } else if (!Validator.isMobileNumber(mMobile)) {
            showShortToast(R.string.error_mobile_wrong_format);
            focusOnView(TAG_MOBILE);
        } else result = true;

        return result;
    }

    private void sendVerifyCode() {
        // Returns before touching the button, so an invalid number neither disables it nor starts
        // a request.
        if (!validateMobile()) return;

        final Button sendButton = (Button) mChildViews.get(TAG_GET_VERIFY_CODE_BUTTON);
        sendButton.setEnabled(false);

        AppService appService = ServiceGenerator.createService(AppService.class);
        HttpPostBody.GetVerifyCode getVerifyCodePostBody = new HttpPostBody.GetVerifyCode
                (HttpPostBody.VerifyCodeType.PASSWORD_RESET, mMobile);
        appService.getVerifyCode(getVerifyCodePostBody)
                .enqueue(new InwuCallback<Void>() {
                    @Override
                    public void onSuccess(Void obj) {
                        // Ticks once a second for a minute. Because of integer division, 9,800 ms
                        // left shows the countdown label plus 9.
                        new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                String text = getResources().getString(R.string.btn_verify_code_countdown)
                                        + millisUntilFinished / 1000;
                                sendButton.setText(text);
                            }

                            @Override
                            public void onFinish() {
                                sendButton.setText(R.string.btn_get_verify_code);
                                sendButton.setEnabled(true);

                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // On failure, sending is re-enabled right away with no countdown.
                        sendButton.setEnabled(true);
                    }
                });
    }
}
