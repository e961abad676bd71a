/*
 * Inflates a layout with one text view and fills it from AccountManager while the view is built,
 * with no network request; the toolbar gets the invite-code title on top of the base setup.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.support.v7.app.ActionBar;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.BaseActivity;

/**
 * 我的邀请码: shows the invite code of the logged-in user, as saved at login.
 */
public class MyInviteCodeActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_invite_code);

        TextView inviteCodeView = (TextView) findViewById(R.id.invite_code);
        // The code is read only here in initView, so a value that changes later is not shown until
        // the activity is built again.
        inviteCodeView.setText(AccountManager.getLoginUserInviteCode());
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.list_my_invite_code);
    }
}
