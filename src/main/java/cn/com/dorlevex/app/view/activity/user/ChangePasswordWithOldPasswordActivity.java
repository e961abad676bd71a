/*
 * Changes the logged-in user's password after the current one is re-entered. Three masked fields
 * are read and checked by validate; onClickSubmit then posts the current and new password and
 * closes the screen when the server accepts them. validate must run first because it is what fills
 * mCurrentPassword and mNewPassword.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class ChangePasswordWithOldPasswordActivity extends CommonEditActivity {

    private static final int TAG_OLD_PASSWORD = 0;
    private static final int TAG_NEW_PASSWORD = 1;
    private static final int TAG_CONFIRM_PASSWORD = 2;

    private String mCurrentPassword;
    private String mNewPassword;

    @Override
    protected void initView() {
        super.initView();

        addEditText(TAG_OLD_PASSWORD, R.string.label_old_password, 18).
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addEditText(TAG_NEW_PASSWORD, R.string.label_new_password, 18).
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addEditText(TAG_CONFIRM_PASSWORD, R.string.label_confirm_password, 18).
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_reset_password);
    }

    @Override
    protected void onClickSubmit() {
        if (!validate()) return;

        hideSoftKeyboard();
        showLoadingDialog();

        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.changePasswordWithOldPassword(new HttpPostBody.ChangePasswordWithOldPassword
                (mCurrentPassword, mNewPassword)).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void obj) {
                showShortToast(R.string.success_reset_password);
                // Success is reported with a toast and closes the screen; onFailure does nothing,
                // so a failed request leaves the form open with its input.
                finish();
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                // The loading dialog is dismissed only from this callback, not from onSuccess or
                // onFailure.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected boolean validate() {
        // The current password is only checked for being non-empty; whether it is correct is left
        // to the server.
        boolean result = false;

        mCurrentPassword = getEditTextValue(TAG_OLD_PASSWORD);
        if (TextUtils.isEmpty(mCurrentPassword)) {
            showShortToast(R.string.error_empty_current_password);
            focusOnView(TAG_OLD_PASSWORD);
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
        // A mismatch shows a toast without moving focus. Only a match falls through to the
        // base-class check, whose result becomes the return value.
        if (!mNewPassword.equals(confirmPassword)) {
            showShortToast(R.string.error_confirm_password_different);
        } else {
            result = super.validate();
        }

        return result;
    }
}
