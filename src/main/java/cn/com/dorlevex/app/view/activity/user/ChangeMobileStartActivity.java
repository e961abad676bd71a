/*
 * First step of changing the account mobile. It shows the current number from AccountManager,
 * sends a CHANGE_MOBILE_START code to it, and submits the entered code to
 * UserService.changeMobileStart. If the server accepts it, the code is passed to
 * ChangeMobileEndActivity under verify_code_before and this screen finishes. validate fills
 * mVerifyCode, which onClickSubmit and its callback then read.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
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

public class ChangeMobileStartActivity extends CommonEditActivity {

    private static final int TAG_VERIFY_CODE = 0;
    private static final int TAG_GET_VERIFY_CODE_BUTTON = 1;

    private String mVerifyCode;

    @Override
    protected void initView() {
        super.initView();
        // The confirm button gets a label specific to this step.
        mBinding.btnConfirm.setText(R.string.btn_change_mobile_start);
        // The current number is shown as plain text rather than an input, because the code is sent
        // to the stored login mobile.
        addTextView(AccountManager.getLoginUserMobile());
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
        actionBar.setTitle(R.string.title_change_mobile);
    }

    @Override
    protected void onClickSubmit() {
        if (validate()) {
            hideSoftKeyboard();
            showLoadingDialog();
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.changeMobileStart(new HttpPostBody.ChangeMobileStart(mVerifyCode))
                    .enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    Intent intent = new Intent(ChangeMobileStartActivity.this, ChangeMobileEndActivity.class);
                    // ChangeMobileEndActivity reads this key in onCreate and sends the code with
                    // its own request.
                    intent.putExtra("verify_code_before", mVerifyCode);
                    startActivity(intent);
                    // Finishing after startActivity leaves only the second step open, so back does
                    // not return here.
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
        mVerifyCode = getEditTextValue(TAG_VERIFY_CODE);
        // Only an empty code is rejected here, with no length check or focus change, before the
        // base check runs.
        if (TextUtils.isEmpty(mVerifyCode)) {
            showShortToast(R.string.error_empty_verify_code);
            return false;
        }
        return super.validate();
    }

    /**
     * No number check runs, because the code goes to the logged-in user's stored mobile, not to
     * typed input.
     */
    private void sendVerifyCode() {
        final Button sendButton = (Button) mChildViews.get(TAG_GET_VERIFY_CODE_BUTTON);
        // Disabling the button during the request stops duplicate sends.
        sendButton.setEnabled(false);
        AppService appService = ServiceGenerator.createService(AppService.class);
        HttpPostBody.GetVerifyCode getVerifyCodePostBody = new HttpPostBody.GetVerifyCode(HttpPostBody.VerifyCodeType.CHANGE_MOBILE_START,
                AccountManager.getLoginUserMobile());
        appService.getVerifyCode(getVerifyCodePostBody).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                // Re-enable the button after a 60 second countdown
                new CountDownTimer(60000L, 1000L) {
                    @Override
                    public void onTick(long leftDuration) {
                        // Remaining milliseconds become whole seconds by integer division, so 1500
                        // shows 1.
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
                // On failure the button can be pressed again at once.
                sendButton.setEnabled(true);
            }
        });
    }
}
