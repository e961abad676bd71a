/*
 * Backs the registration form: four TextWatchers copy the trimmed mobile, password, verification
 * code and invite code into fields. Two actions share the mobile check: requesting a registration
 * verification code, and registering with all four values. Each action tells the DataListener
 * before its request and again with the outcome. A successful registration logs the returned user
 * in through AccountManager before didRegister(true).
 */
package cn.com.dorlevex.app.viewmodel.user;

import android.databinding.BaseObservable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.EmptyTextWatcher;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.viewmodel.BaseDataListener;

import org.jetbrains.annotations.NotNull;

public class RegisterViewModel extends BaseObservable {
    private String mobile;
    private String password;
    private String verifyCode;
    /**
     * Never validated, so it is sent as typed, empty, or still null if the field was never
     * touched.
     */
    private String inviteCode;

    private DataListener dataListener;

    public RegisterViewModel(@NotNull DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Like the other watchers, it assigns without notifying; only the setters refresh bindings.
     */
    public TextWatcher getMobileTextWatcher() {
        return new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mobile = editable.toString().trim();
            }
        };
    }

    public TextWatcher getPasswordTextWatcher() {
        return new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                password = editable.toString().trim();
            }
        };
    }

    public TextWatcher getVerifyCodeTextWatcher() {
        return new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                verifyCode = editable.toString().trim();
            }
        };
    }

    public TextWatcher getInviteCodeTextWatcher() {
        return new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                inviteCode = editable.toString().trim();
            }
        };
    }

    public void onClickGetVerifyCode(View view) {
        // The code request needs only a valid mobile, so it can be sent before the other fields
        // are filled.
        if (validateMobile()) {
            dataListener.onGetVerifyCode();
            AppService appService = ServiceGenerator.createService(AppService.class);
            appService.getVerifyCode(new HttpPostBody.GetVerifyCode(HttpPostBody.VerifyCodeType.REGISTER, mobile))
                    .enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    dataListener.didGetVerifyCode(true);
                }

                @Override
                public void onFailure(int code) {
                    dataListener.didGetVerifyCode(false);
                }

            });
        }
    }

    public void onClickRegister(View view) {
        // The full check covers the mobile again, so a number edited after a code was requested is
        // still validated.
        if (validate()) {
            dataListener.onRegister();
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.register(new HttpPostBody.UserRegister(mobile,
                    verifyCode, password, inviteCode))
                    .enqueue(new InwuCallback<InwuUser>() {
                @Override
                public void onSuccess(InwuUser obj) {
                    // Registration logs the user in directly, the same way the login screen does.
                    AccountManager.didLogin(obj);
                    dataListener.didRegister(true);
                }

                @Override
                public void onFailure(int code) {
                    dataListener.didRegister(false);
                }
            });
        }
    }

    public void onClickTermsOfService(View view) {
        dataListener.openTermsOfService();
    }

    private boolean validateMobile() {
        // Shared by both actions. Empty is checked before format so an empty number gets its own
        // message, and the mobile field is focused in either case.
        int msgId = 0;
        if (TextUtils.isEmpty(mobile)) {
            msgId = R.string.error_empty_mobile;
            dataListener.focusOnField(R.id.mobile);
        }
        else if (!Validator.isMobileNumber(mobile)) {
            msgId = R.string.error_mobile_wrong_format;
            dataListener.focusOnField(R.id.mobile);
        }
        if (msgId != 0) {
            dataListener.showLongToast(msgId);
            return false;
        }
        else {
            return true;
        }
    }

    private boolean validate() {
        // A mobile failure has already shown its toast and focus, so this returns without a second
        // message.
        if (!validateMobile()) {
            return false;
        }

        // Checked in order with the first failure winning: code present and at least 6 characters,
        // then password present and at least 4. Example: code "12345" stops at too short even if
        // the password is also empty.
        int msgId = 0;
        if (TextUtils.isEmpty(verifyCode)) {
            msgId = R.string.error_empty_verify_code;
            dataListener.focusOnField(R.id.verifyCode);
        }
        else if (verifyCode.length() < 6) {
            msgId = R.string.error_verify_code_too_short;
            dataListener.focusOnField(R.id.verifyCode);
        }
        else if (TextUtils.isEmpty(password)) {
            msgId = R.string.error_empty_password;
            dataListener.focusOnField(R.id.password);
        }
        else if (password.length() < 4) {
            msgId = R.string.error_password_too_short;
            dataListener.focusOnField(R.id.password);
        }

        if (msgId != 0) {
            dataListener.showLongToast(msgId);
            return false;
        }
        else {
            return true;
        }
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // The setters notify all bindings through notifyChange, unlike the watchers.
        this.mobile = mobile;
        notifyChange();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        notifyChange();
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        notifyChange();
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        notifyChange();
    }

    public interface DataListener extends BaseDataListener {
        void onGetVerifyCode();
        void didGetVerifyCode(boolean success);
        void onRegister();
        void didRegister(boolean success);
        void openTermsOfService();

    }
}
