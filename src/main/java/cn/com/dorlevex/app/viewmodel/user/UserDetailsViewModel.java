/*
 * Observable holder for the user shown on a details screen; setting it notifies only the bound
 * user property.
 */
package cn.com.dorlevex.app.viewmodel.user;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import cn.com.dorlevex.app.model.InwuUser;

public class UserDetailsViewModel extends BaseObservable {
    private InwuUser user;

    @Bindable
    public InwuUser getUser() {
        return user;
    }

    public void setUser(InwuUser user) {
        this.user = user;
        // data binding id of the user property
        notifyPropertyChanged(4);
    }

}
