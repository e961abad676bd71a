/*
 * Edits the user's mood in a single-line field that is prefilled from AccountManager and given
 * MAX_MOOD_LENGTH (15) as its length argument. Submitting an unchanged value just closes the
 * screen. Otherwise the new mood is sent as a profile patch, and the mood the server returns is
 * stored locally before the screen closes.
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

public class MoodEditActivity extends CommonEditActivity {

    private static final int TAG_MOOD = 0;
    private static final int MAX_MOOD_LENGTH = 15;

    @Override
    protected void initView() {
        super.initView();

        EditText editText = addEditText(TAG_MOOD, R.string.hint_mood, MAX_MOOD_LENGTH);
        editText.setSingleLine();

        // Prefills only when a mood is stored; setSelection places the cursor after the last
        // character.
        if (!TextUtils.isEmpty(AccountManager.getLoginUserMood())) {
            editText.setText(AccountManager.getLoginUserMood());
            editText.setSelection(AccountManager.getLoginUserMood().length());
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_edit_mood);
    }

    @Override
    protected void onClickSubmit() {
        // No validate call is made here, so an empty mood is allowed and sent.
        String mood = getEditTextValue(TAG_MOOD);

        // If no mood is stored, equals against null is false, so even an empty entry is sent as a
        // patch.
        if (mood.equals(AccountManager.getLoginUserMood())) {
            finish();
        } else {
            hideSoftKeyboard();
            showLoadingDialog();

            HttpPostBody.UserPatch userPatch = new HttpPostBody.UserPatch();
            userPatch.mood = mood;

            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.patchUserProfile(userPatch).enqueue(new InwuCallback<InwuUser>() {
                @Override
                public void onSuccess(InwuUser obj) {
                    // Stores the server's value rather than the typed text, which keeps the local
                    // copy in step with the response.
                    AccountManager.setLoginUserMood(obj.getMood());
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
}
