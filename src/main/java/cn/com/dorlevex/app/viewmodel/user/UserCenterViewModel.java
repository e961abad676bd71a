/*
 * Observable holder for the logged-in user; setting it notifies only the bound loginUser property,
 * so views bound to it redraw.
 */
package cn.com.dorlevex.app.viewmodel.user;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import cn.com.dorlevex.app.model.InwuUser;

public class UserCenterViewModel extends BaseObservable {
    private InwuUser loginUser;

    @Bindable
    public InwuUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(InwuUser loginUser) {
        this.loginUser = loginUser;
        // data binding id of the loginUser property
        notifyPropertyChanged(2);
    }

}
