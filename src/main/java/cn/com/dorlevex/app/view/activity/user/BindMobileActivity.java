/*
 * Lets a signed-in user bind a mobile number by checking the form and then calling
 * UserService.bindMobile. The form rows are added through CommonEditActivity and keyed by the TAG_
 * constants, which index mChildViews and getEditTextValue. As a side effect, validate and
 * validateMobile copy the inputs into mNewMobile, mVerifyCode and mPassword. onClickSubmit depends
 * on that order: validate must succeed first so the fields hold the values sent. The get-code
 * button runs sendVerifyCode, which checks only the number and then asks AppService for a
 * BIND_MOBILE code, followed by a 60 second resend countdown.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class BindMobileActivity extends CommonEditActivity {

    /**
     * Keys for the form rows and the code button; views are looked up by these values in
     * mChildViews.
     */
    private static final int TAG_NEW_MOBILE = 0;
    private static final int TAG_VERIFY_CODE = 1;
    private static final int TAG_GET_VERIFY_CODE_BUTTON = 2;
    private static final int TAG_PASSWORD = 3;
    private static final int TAG_CONFIRM_PASSWORD = 4;

    private String mNewMobile;
    private String mVerifyCode;
    private String mPassword;

    @Override
    protected void initView() {
        super.initView();
        // The phone input type brings up a numeric keypad for the new number.
        addEditText(TAG_NEW_MOBILE, R.string.label_new_mobile, 11).setInputType(InputType.TYPE_CLASS_PHONE);
        addVerifyCodeEditText(TAG_VERIFY_CODE, TAG_GET_VERIFY_CODE_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        // The password variation masks both password fields.
        addEditText(TAG_PASSWORD, R.string.label_password, 18)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addEditText(TAG_CONFIRM_PASSWORD, R.string.label_confirm_password, 18)
                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_bind_mobile);
    }

    @Override
    protected void onClickSubmit() {
        if (validate()) {
            hideSoftKeyboard();
            // The loading dialog is dismissed in onEndResponse; neither onSuccess nor onFailure
            // closes it.
            showLoadingDialog();
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.bindMobile(new HttpPostBody.BindMobile(mNewMobile, mVerifyCode, mPassword))
                    .enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // The request also sent a password, so on success the cached account gets the
                    // new mobile and is marked as having a password, and then the screen closes.
                    AccountManager.setLoginUserMobile(mNewMobile);
                    AccountManager.setLoginUserHasPassword();
                    finish();
                }

                @Override
                public void onFailure(int failedReason) {}

                @Override
                public void onEndResponse() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected boolean validate() {
        // Checks run in order and stop at the first failure, each with a toast: mobile, code
        // present, code of at least 6 characters, password present, password of at least 4,
        // matching confirmation, then the base check. For example, code "12345" has length 5,
        // fails the 6 check and moves focus to the code field.
        if (validateMobile()) {
            mVerifyCode = getEditTextValue(TAG_VERIFY_CODE);
            if (TextUtils.isEmpty(mVerifyCode)) {
                showShortToast(R.string.error_empty_verify_code);
                focusOnView(TAG_VERIFY_CODE);
                return false;
            }
            if (mVerifyCode.length() < 6) {
                showShortToast(R.string.error_verify_code_too_short);
                focusOnView(TAG_VERIFY_CODE);
                return false;
            }
            mPassword = getEditTextValue(TAG_PASSWORD);
            if (TextUtils.isEmpty(mPassword)) {
                showShortToast(R.string.error_empty_password);
                focusOnView(TAG_PASSWORD);
                return false;
            }
            if (mPassword.length() < 4) {
                showShortToast(R.string.error_password_too_short);
                focusOnView(TAG_PASSWORD);
                return false;
            }
            String confirmPassword = getEditTextValue(TAG_CONFIRM_PASSWORD);
            // A mismatched confirmation shows a toast but, unlike the other checks, does not move
            // focus.
            if (!mPassword.equals(confirmPassword)) {
                showShortToast(R.string.error_confirm_password_different);
                return false;
            }
            return super.validate();
        }
        return false;
    }

    private boolean validateMobile() {
        // The value is read before the view check, so mNewMobile is refreshed even when the method
        // returns false.
        mNewMobile = getEditTextValue(TAG_NEW_MOBILE);
        EditText mobileView = (EditText) mChildViews.get(TAG_NEW_MOBILE);
        if (mobileView != null) {
            if (TextUtils.isEmpty(mNewMobile)) {
                showShortToast(R.string.error_empty_mobile);
                mobileView.requestFocus();
                return false;
            }
            if (!Validator.isMobileNumber(mNewMobile)) {
                showShortToast(R.string.error_mobile_wrong_format);
                mobileView.requestFocus();
                return false;
            }
            return true;
        }
        // If there is no mobile row in mChildViews, the check fails without a toast.
        return false;
    }

    private void sendVerifyCode() {
        // The number is checked first, so a code is requested only for a non-empty, well-formed
        // mobile.
        if (validateMobile()) {
            final Button sendButton = (Button) mChildViews.get(TAG_GET_VERIFY_CODE_BUTTON);
            // Disabling the button before the request stops repeated taps from sending several
            // codes while it is pending.
            sendButton.setEnabled(false);
            AppService appService = ServiceGenerator.createService(AppService.class);
            HttpPostBody.GetVerifyCode getVerifyCodePostBody = new HttpPostBody.GetVerifyCode(HttpPostBody.VerifyCodeType.BIND_MOBILE, mNewMobile);
            appService.getVerifyCode(getVerifyCodePostBody).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // Re-enable the button after a 60 second countdown
                    new CountDownTimer(60000L, 1000L) {
                        @Override
                        public void onTick(long leftDuration) {
                            // leftDuration is in milliseconds and integer division truncates, so
                            // 59400 left shows the countdown label followed by 59.
                            String buttonText = getResources().getString(R.string.btn_verify_code_countdown) + leftDuration / 1000;
                            sendButton.setText(buttonText);
                        }

                        @Override
                        public void onFinish() {
                            sendButton.setText(R.string.btn_get_verify_code);
                            sendButton.setEnabled(true);
                        }
                    }.start();
                }

                @Override
                public void onFailure(int failedReason) {
                    // On failure the button is enabled again at once, with no countdown.
                    sendButton.setEnabled(true);
                }
            });
        }
    }
}
