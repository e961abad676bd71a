/*
 * Connects the activity_login layout to a LoginViewModel. setViewModel registers the model for
 * change notices and marks it dirty. executeBindings then reads the mobile and password texts into
 * the two fields, attaches the model's text watchers to them, and routes the login button's clicks
 * to onClickLogin. Three dirty bits decide how much is redone: 0x1 for a new model, 0x2 for
 * invalidateAll and 0x4 for a model-wide change notice. The other mapped views, such as the
 * register and social buttons, are only exposed as fields.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binds the login layout to a LoginViewModel: the mobile and password fields show and feed the model, the login button calls it.
 */
public class ActivityLoginBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids take slots 4 to 10. Slots 0 to 3 hold the root and the three bound views (mobile,
     * password and the login button), which have no entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.btn_forget_password, 6);
        sViewsWithIds.put(R.id.btn_register, 7);
        sViewsWithIds.put(R.id.btn_wechat, 8);
        sViewsWithIds.put(R.id.btn_weibo, 9);
        sViewsWithIds.put(R.id.btn_qq, 10);
    }

    public final android.support.design.widget.AppBarLayout appBar;
    public final android.widget.TextView btnForgetPassword;
    public final android.widget.Button btnLogin;
    public final android.widget.TextView btnQq;
    public final android.widget.Button btnRegister;
    public final android.widget.TextView btnWechat;
    public final android.widget.TextView btnWeibo;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    public final android.widget.EditText mobile;
    public final android.widget.EditText password;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * The current model; it is null until setViewModel is called, and executeBindings reads it
     * once per pass.
     */
    private cn.com.dorlevex.app.viewmodel.user.LoginViewModel mViewModel;
    /**
     * Starts as -1; the constructor's invalidateAll replaces it with 0x2, so the first pass does
     * the full work even when there is no model.
     */
    private long mDirtyFlags = -1;

    public ActivityLoginBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 reserves one observable slot, local field 0, for the view model.
        super(bindingComponent, root, 1);
        // Eleven slots: the root, the three bound views and the seven mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.appBar = (android.support.design.widget.AppBarLayout) bindings[4];
        this.btnForgetPassword = (android.widget.TextView) bindings[6];
        this.btnLogin = (android.widget.Button) bindings[3];
        this.btnLogin.setTag(null);
        this.btnQq = (android.widget.TextView) bindings[10];
        this.btnRegister = (android.widget.Button) bindings[7];
        this.btnWechat = (android.widget.TextView) bindings[8];
        this.btnWeibo = (android.widget.TextView) bindings[9];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mobile = (android.widget.EditText) bindings[1];
        this.mobile.setTag(null);
        this.password = (android.widget.EditText) bindings[2];
        this.password.setTag(null);
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.viewModel is accepted. The cast throws ClassCastException if the object is not a
        // LoginViewModel, and any other id returns false.
        switch (variableId) {
            case cn.com.dorlevex.app.BR.viewModel:
                setViewModel((cn.com.dorlevex.app.viewmodel.user.LoginViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(cn.com.dorlevex.app.viewmodel.user.LoginViewModel ViewModel) {
        // Unregisters any previous model from slot 0 and listens to the new one, so a replaced
        // model's change notices stop reaching this binding; a null model just drops the
        // registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel changed, then queues the rebind.
        notifyPropertyChanged(cn.com.dorlevex.app.BR.viewModel);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.viewmodel.user.LoginViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the view model registered in setViewModel; other ids are ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((cn.com.dorlevex.app.viewmodel.user.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.com.dorlevex.app.viewmodel.user.LoginViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only a notice for BR._all marks the binding dirty (0x4) and returns true; a notice
            // for a single property returns false and schedules nothing.
            case cn.com.dorlevex.app.BR._all: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Relays clicks on the login button to the view model.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private cn.com.dorlevex.app.viewmodel.user.LoginViewModel value;

        public OnClickListenerImpl setValue(cn.com.dorlevex.app.viewmodel.user.LoginViewModel value) {
            this.value = value;
            // Returns null for a null model, so the button then gets a null listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickLogin(arg0);
        }
    }
    /**
     * One listener instance per binding, created on first use and pointed at the current model on
     * each pass.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * The watchers attached on the last pass, kept so the next pass can remove them before adding
     * new ones.
     */
    private android.text.TextWatcher mOldMobileTextWatcher;
    private android.text.TextWatcher mOldPasswordTextWatcher;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelMobile = null;
        java.lang.String viewModelPassword = null;
        android.text.TextWatcher viewModelMobileTextWatcher = null;
        android.text.TextWatcher viewModelPasswordTextWatcher = null;
        OnClickListenerImpl viewModelOnClickLogin = null;
        // The locals start as null, so with no model the fields get null text, the button gets a
        // null listener, and no watcher is added.
        cn.com.dorlevex.app.viewmodel.user.LoginViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            if (viewModel != null) {
                // read viewModel.mobile, viewModel.password
                viewModelMobile = viewModel.getMobile();
                viewModelPassword = viewModel.getPassword();
            }
        }
        // The watchers and the click handler follow the model itself (bit 0x1) or a full rebind
        // (0x2); a property change of the model (0x4) only refreshes the texts.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                viewModelMobileTextWatcher = viewModel.getMobileTextWatcher();
                viewModelPasswordTextWatcher = viewModel.getPasswordTextWatcher();
                viewModelOnClickLogin = (mAndroidViewViewOnCl == null ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel);
            }
            this.btnLogin.setOnClickListener(viewModelOnClickLogin);
            // Old watchers come off before new ones go on. Without this, a replaced model's
            // watcher would keep receiving edits, and the same watcher would be attached twice
            // after a full rebind.
            this.mobile.removeTextChangedListener(mOldMobileTextWatcher);
            this.password.removeTextChangedListener(mOldPasswordTextWatcher);
            if (viewModelMobileTextWatcher != null) {
                this.mobile.addTextChangedListener(viewModelMobileTextWatcher);
            }
            if (viewModelPasswordTextWatcher != null) {
                this.password.addTextChangedListener(viewModelPasswordTextWatcher);
            }
            mOldMobileTextWatcher = viewModelMobileTextWatcher;
            mOldPasswordTextWatcher = viewModelPasswordTextWatcher;
        }
        // Runs after the watchers are attached, so a setText that changes a field also reaches the
        // model's watcher. For example, after construction the flags are 0x2, so the first pass
        // runs both blocks.
        if ((dirtyFlags & 0x7L) != 0) {
            // setText leaves the field alone when it already shows the same text, so typing is
            // not disturbed by the model echoing it back.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mobile, viewModelMobile);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPassword);
        }
    }

    public static ActivityLoginBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLoginBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityLoginBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_login, root, attachToRoot, bindingComponent);
    }
    public static ActivityLoginBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLoginBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_login, null, false), bindingComponent);
    }
    public static ActivityLoginBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityLoginBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this tag, or with a null tag, ends in a RuntimeException that shows the
        // tag found.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }
}
