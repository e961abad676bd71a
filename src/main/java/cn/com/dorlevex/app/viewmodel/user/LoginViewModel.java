/*
 * Backs the login form: two TextWatchers copy the trimmed mobile and password into fields, and the
 * login click validates them, sends a login request and reports through DataListener. The listener
 * hears onLogin before the request goes out and didLogin with the outcome afterwards. On success
 * the returned user goes to AccountManager before didLogin(true).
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
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.viewmodel.BaseDataListener;

import org.jetbrains.annotations.NotNull;

public class LoginViewModel extends BaseObservable {
    private String mobile;
    private String password;
    private DataListener dataListener;

    public LoginViewModel(@NotNull DataListener dataListener){
        this.dataListener = dataListener;
    }

    /**
     * Both watchers assign the field directly without notifying, so typing never triggers a
     * binding refresh; only the setters below do. Example: "  abc  " is stored as "abc".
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

    public void onClickLogin(View view) {
        // When validation fails nothing is sent, and the only feedback is the focus change and
        // toast.
        if (validate()) {
            dataListener.onLogin();
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.login(new HttpPostBody.UserLogin(mobile, password)).enqueue(new InwuCallback<InwuUser>() {
                @Override
                public void onSuccess(InwuUser obj) {
                    // Stored before the listener is told, so the screen sees the logged-in account
                    // when it handles success.
                    AccountManager.didLogin(obj);
                    dataListener.didLogin(true);
                }

                @Override
                public void onFailure(int code) {
                    dataListener.didLogin(false);
                }
            });
        }
    }

    private boolean validate() {
        // 0 marks no error, since Android resource ids are never 0. Checks run in order and the
        // first failure sets the message and focus, so one error shows per click. For example, a
        // valid mobile with password "abc" fails only on length, 3 being under 4.
        int msgId = 0;
        if (TextUtils.isEmpty(mobile)) {
            msgId = R.string.error_empty_mobile;
            dataListener.focusOnField(R.id.mobile);
        }
        else if (!Validator.isMobileNumber(mobile)) {
            msgId = R.string.error_mobile_wrong_format;
            dataListener.focusOnField(R.id.mobile);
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

    public interface DataListener extends BaseDataListener {
        void onLogin();

        void didLogin(boolean success);
    }

}
