/*
 * Shows the registration screen through data binding and reacts to its view model, which is built
 * in initView and gets this activity as its DataListener. The view model reports when a
 * verification-code request or a registration starts and whether it succeeded. The code button is
 * disabled when a request starts and stays disabled through a 60-second countdown after success.
 * Registration shows a loading dialog until it ends and opens MainActivity on success. The terms
 * link fetches the init data first and opens a web page only when that data carries a URL.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityRegisterBinding;
import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.util.InwuInitManager;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.viewmodel.user.RegisterViewModel;

public class RegisterActivity extends BaseActivity implements RegisterViewModel.DataListener {

    private ActivityRegisterBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        // Passing this activity to the view model is what routes the DataListener callbacks below
        // back here.
        mBinding.setViewModel(new RegisterViewModel(this));
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(null);
    }

    /*****************************
     * RegisterViewModel回调函数 *
     *****************************/

    @Override
    public void onGetVerifyCode() {
        // Disabling the button blocks repeat taps while the request is in flight; didGetVerifyCode
        // decides when it comes back.
        mBinding.btnGetVerifyCode.setEnabled(false);
    }

    @Override
    public void didGetVerifyCode(boolean success) {
        if (success) {
            // The countdown runs 60 s in 1 s ticks. The label is the countdown text plus whole
            // seconds left, so 59999 ms remaining shows 59 by integer division.
            new CountDownTimer(60 * 1000L, 1000L) {

                @Override
                public void onTick(long l) {
                    String string = getResources().getString(R.string.btn_verify_code_countdown) + l / 1000L;
                    mBinding.btnGetVerifyCode.setText(string);
                }

                @Override
                public void onFinish() {
                    // The original label and the enabled state are restored together, so the
                    // button works again only after the full minute.
                    mBinding.btnGetVerifyCode.setText(R.string.btn_get_verify_code);
                    mBinding.btnGetVerifyCode.setEnabled(true);
                }
            }.start();
        } else {
            // On failure the button is re-enabled at once so the user can retry without waiting.
            mBinding.btnGetVerifyCode.setEnabled(true);
        }
    }

    @Override
    public void onRegister() {
        hideSoftKeyboard();
        showLoadingDialog();
    }

    @Override
    public void didRegister(boolean success) {
        dismissLoadingDialog();
        if (success) {
            Intent intent = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, CLEAR_TOP with SINGLE_TOP reuses that
            // instance and finishes every activity above it, this screen included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void openTermsOfService() {
        InwuInitManager.getInwuInit(new InwuInitManager.InwuInitCallback() {
            @Override
            public void onSuccess(InwuInit init) {
                // An empty or missing terms URL opens nothing, and a failed init fetch is ignored
                // as well.
                if (!TextUtils.isEmpty(init.termsOfServiceUrl)) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", init.termsOfServiceUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
