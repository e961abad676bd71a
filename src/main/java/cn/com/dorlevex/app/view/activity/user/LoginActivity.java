/*
 * Sign-in screen with two routes. One is the form bound to LoginViewModel, which reports back
 * through onLogin and didLogin. The other is third-party authorization through ShareSDK for
 * WeChat, Weibo and QQ. On a third-party success, onComplete builds a ThirdPartAuth body from the
 * platform's stored profile and posts it; when a user comes back, it records the login with
 * AccountManager and closes. Side buttons open the registration and forgot-password screens.
 * ShareSDK is initialised in initView and stopped in onDestroy, which ties its lifetime to this
 * activity.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityLoginBinding;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.viewmodel.user.LoginViewModel;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements LoginViewModel.DataListener, PlatformActionListener {
    /**
     * Set once in initView; every later callback reaches the views through it.
     */
    private ActivityLoginBinding mBinding;

    @Override
    protected void initView() {

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // The view model gets this activity as its DataListener, which is how onLogin and didLogin
        // are reached.
        mBinding.setViewModel(new LoginViewModel(this));

        // The listener held in onClickLoginListener opens RegisterActivity, so the register button
        // leads to registration.
        mBinding.btnRegister.setOnClickListener(onClickLoginListener);
        mBinding.btnForgetPassword.setOnClickListener(onClickForgetPasswordListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform plat;
                // One listener serves all three platform buttons. An unknown view id returns
                // before plat is used, so plat is never null below.
                switch (v.getId()) {
                    case R.id.btn_wechat:
                        plat = ShareSDK.getPlatform(Wechat.NAME);
                        break;
                    case R.id.btn_weibo:
                        plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                        break;
                    case R.id.btn_qq:
                        plat = ShareSDK.getPlatform(QQ.NAME);
                        break;
                    default:
                        return;
                }

                plat.SSOSetting(true);
                // Results arrive in this activity's onComplete, onError or onCancel.
                plat.setPlatformActionListener(LoginActivity.this);
                plat.authorize();
            }
        };

        mBinding.btnWechat.setOnClickListener(onClickListener);
        mBinding.btnWeibo.setOnClickListener(onClickListener);
        mBinding.btnQq.setOnClickListener(onClickListener);

        ShareSDK.initSDK(this);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(null);
    }

    @Override
    public void onLogin() {
        // Called as a login starts: the button shows a loading label and stays disabled until
        // didLogin, which blocks a second submit.
        hideSoftKeyboard();
        mBinding.btnLogin.setText(R.string.btn_login_loading);
        mBinding.btnLogin.setEnabled(false);
    }

    @Override
    public void didLogin(boolean success) {
        mBinding.btnLogin.setText(R.string.btn_login);
        mBinding.btnLogin.setEnabled(true);
        // The button is restored on both outcomes; only a success closes the screen.
        if (success) finish();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        showLongToastByRunnable(R.string.authorize_success);

        HttpPostBody.ThirdPartAuth tpa = new HttpPostBody.ThirdPartAuth();

        // A platform outside these three leaves tpa.platform unassigned.
        if (TextUtils.equals(platform.getName(), Wechat.NAME))
            tpa.platform = "wechat";
        else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME))
            tpa.platform = "weibo";
        else if (TextUtils.equals(platform.getName(), QQ.NAME))
            tpa.platform = "qq";

        PlatformDb platDB = platform.getDb();
        tpa.uid = platDB.getUserId();
        tpa.nickname = platDB.getUserName();
        tpa.token = platDB.getToken();
        tpa.avatarUrl = platDB.getUserIcon();
        // Gender "m" maps to "1"; any other value maps to "0", including null, which
        // TextUtils.equals accepts.
        tpa.gender = TextUtils.equals(platDB.getUserGender(), "m") ? "1" : "0";

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.thirdPartAuth(tpa).enqueue(new InwuCallback<InwuUser>() {
            @Override
            public void onSuccess(InwuUser obj) {
                // What AccountManager records is the user returned by the server, not the platform
                // profile.
                AccountManager.didLogin(obj);
                finish();
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // A missing WeChat client gets a fixed message; for any other error, its message is
        // formatted into the authorize_error string.
        if (throwable instanceof WechatClientNotExistException)
            showLongToastByRunnable(R.string.wechat_client_inavailable);
        else
            showLongToastByRunnable(String.format(getString(R.string.authorize_error), throwable.getMessage()));
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    private View.OnClickListener onClickLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(RegisterActivity.class);
        }
    };

    private View.OnClickListener onClickForgetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(ForgetPasswordActivity.class);
        }
    };
}
