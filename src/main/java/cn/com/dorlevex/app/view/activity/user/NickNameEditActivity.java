/*
 * Edits the user's nickname in a single-line field prefilled with the current one. validate
 * rejects an empty entry and caches the text in nickname. An unchanged nickname just closes the
 * screen. Otherwise a profile patch carries the new one, and the nickname returned by the server
 * is saved to AccountManager before the screen closes.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;

public class NickNameEditActivity extends CommonEditActivity {
    private static final int TAG_NICKNAME=0;
    private static final int MAX_NICKNAME_LENGTH=8;

    private String nickname;

    @Override
    protected void initView() {
        super.initView();

        EditText editText = addEditText(TAG_NICKNAME, R.string.hint_nickname, MAX_NICKNAME_LENGTH);
        editText.setSingleLine();
        // Prefilled unconditionally, so the length call below requires the stored nickname to be
        // non-null.
        editText.setText(AccountManager.getLoginUserNickName());
        editText.setSelection(AccountManager.getLoginUserNickName().length());
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_edit_nickname);
    }

    @Override
    protected void onClickSubmit() {
        // validate must run first because it is what assigns the nickname field that is compared
        // and sent below.
        if (!validate()) return;

        if (nickname.equals(AccountManager.getLoginUserNickName()))
            finish();
        else {
            hideSoftKeyboard();
            showLoadingDialog();

            HttpPostBody.UserPatch userPatch = new HttpPostBody.UserPatch();
            userPatch.nickname = nickname;

            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.patchUserProfile(userPatch).enqueue(new InwuCallback<InwuUser>() {
                @Override
                public void onSuccess(InwuUser obj) {
                    // What gets saved is the returned nickname, not the typed one.
                    AccountManager.setLoginUserNickName(obj.getNickname());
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
    }

    @Override
    protected boolean validate() {
        boolean result = false;

        nickname = getEditTextValue(TAG_NICKNAME);
        // An empty nickname shows a toast without moving focus; anything else is left to the
        // base-class check.
        if (TextUtils.isEmpty(nickname)) {
            showShortToast(R.string.error_empty_nickname);
        } else result = super.validate();

        return result;
    }
}
