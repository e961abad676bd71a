/*
 * Second step of changing the account mobile. It reads the code from the first step out of the
 * verify_code_before extra, collects a new number and a code sent to that number, and submits all
 * three to UserService.changeMobileEnd. validate and validateMobile store the inputs into
 * mNewMobile and mVerifyCode, which onClickSubmit sends only after validate returns true. The
 * get-code button asks AppService for a CHANGE_MOBILE_END code for the new number, then counts
 * down 60 seconds before it can be pressed again.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.os.Bundle;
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

public class ChangeMobileEndActivity extends CommonEditActivity {

    private static final int TAG_NEW_MOBILE = 0;
    private static final int TAG_VERIFY_CODE = 1;
    private static final int TAG_GET_VERIFY_CODE_BUTTON = 2;

    private String mNewMobile;
    private String mVerifyCode;
    /**
     * Holds the code from ChangeMobileStartActivity; it is null if the screen is opened without
     * the extra.
     */
    private String mVerifyCodeBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key must match the one ChangeMobileStartActivity writes when it starts this screen.
        mVerifyCodeBefore = getIntent().getStringExtra("verify_code_before");
    }

    @Override
    protected void initView() {
        super.initView();
        addEditText(TAG_NEW_MOBILE, R.string.label_new_mobile, 11).setInputType(InputType.TYPE_CLASS_PHONE);
        addVerifyCodeEditText(TAG_VERIFY_CODE, TAG_GET_VERIFY_CODE_BUTTON, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_bind_new_mobile);
    }

    @Override
    protected void onClickSubmit() {
        if (validate()) {
            hideSoftKeyboard();
            showLoadingDialog();
            UserService userService = ServiceGenerator.createService(UserService.class);
            // The request carries both codes: the one sent to the new number and the one from the
            // first step.
            userService.changeMobileEnd(new HttpPostBody.ChangeMobileEnd(mNewMobile, mVerifyCode, mVerifyCodeBefore))
                    .enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // Only the stored mobile is updated here; unlike in BindMobileActivity, the
                    // has-password flag is left as it was.
                    AccountManager.setLoginUserMobile(mNewMobile);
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
        // Order: new mobile, then code present, then code of at least 6 characters, then the base
        // check. Each failure shows a toast and focuses its field; for example, "1234" fails the
        // length check.
        if (validateMobile()) {
            mVerifyCode = getEditTextValue(TAG_VERIFY_CODE);
            EditText verifyCodeView = (EditText) mChildViews.get(TAG_VERIFY_CODE);
            if (TextUtils.isEmpty(mVerifyCode)) {
                showShortToast(R.string.error_empty_verify_code);
                verifyCodeView.requestFocus();
                return false;
            }
            if (mVerifyCode.length() < 6) {
                showShortToast(R.string.error_verify_code_too_short);
                verifyCodeView.requestFocus();
                return false;
            }
            return super.validate();
        }
        return false;
    }

    private boolean validateMobile() {
        mNewMobile = getEditTextValue(TAG_NEW_MOBILE);
        EditText mobileView = (EditText) mChildViews.get(TAG_NEW_MOBILE);
        // If there is no mobile row, the check returns false without a toast.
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
        return false;
    }

    private void sendVerifyCode() {
        // The number is checked first, so a code is requested only for a well-formed new number.
        if (validateMobile()) {
            final Button sendButton = (Button) mChildViews.get(TAG_GET_VERIFY_CODE_BUTTON);
            // The button stays disabled for the whole request so repeated taps send no extra
            // codes.
            sendButton.setEnabled(false);
            AppService appService = ServiceGenerator.createService(AppService.class);
            HttpPostBody.GetVerifyCode getVerifyCodePostBody = new HttpPostBody.GetVerifyCode(HttpPostBody.VerifyCodeType.CHANGE_MOBILE_END, mNewMobile);
            appService.getVerifyCode(getVerifyCodePostBody).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // Re-enable the button after a 60 second countdown
                    new CountDownTimer(60000L, 1000L) {
                        @Override
                        public void onTick(long leftDuration) {
                            // Milliseconds are cut down to whole seconds, so 30999 shows 30.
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
                    // A failed request makes the button usable again at once, with no countdown.
                    sendButton.setEnabled(true);
                }
            });
        }
    }
}
