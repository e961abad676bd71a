/*
 * Base fragment that adds a shortcut for starting an activity from its class and a login gate that
 * opens LoginActivity when AccountManager reports no login.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;

public abstract class BaseFragment extends Fragment {

    public void startActivity(Class clazz) {
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent);
    }

    /**
     * Returns true when it has redirected to login, so callers go on only when it returns false.
     * The redirect does not wait for a login result.
     */
    public boolean askForLogin() {
        if (!AccountManager.isLogin()) {
            startActivity(LoginActivity.class);
            return true;
        }
        return false;
    }
}
