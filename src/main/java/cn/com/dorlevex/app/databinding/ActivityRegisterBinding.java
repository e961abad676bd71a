/*
 * Binds the registration layout to a RegisterViewModel: four input fields, two buttons, a
 * clickable TextView and an app bar with a toolbar. setViewModel registers the model as observed
 * field 0 and sets dirty bit 1, while invalidateAll sets bit 2. When either bit is set,
 * executeBindings pulls text watchers from the model and wraps its click methods in three reusable
 * listener objects. It then attaches these to the views. Without a view model, the click listeners
 * are set to null and null watchers are passed to the inputs.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.viewmodel.user.RegisterViewModel;

public class ActivityRegisterBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final Button btnGetVerifyCode;
    public final Button btnRegister;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final EditText inviteCode;
    /**
     * Listener holders are created the first time a view model is present and reused on later
     * rebinds, with only their target replaced.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private RegisterViewModel mViewModel;
    /**
     * Bit 1 means the view model or its field 0 changed, and bit 2 means a full invalidation. Mask
     * 3 tests both.
     */
    private long mDirtyFlags;
    private final CoordinatorLayout mboundView0;
    /**
     * The slot-8 TextView is the one whose clicks go to onClickTermsOfService.
     */
    private final TextView mboundView8;
    public final EditText mobile;
    public final NestedScrollView nestedScrollView;
    public final EditText password;
    public final Toolbar toolbar;
    public final EditText verifyCode;

    /**
     * Forwards a click to the view model's terms-of-service handler. onClick assumes setValue was
     * given a non-null model.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private RegisterViewModel value;

        public OnClickListenerImpl setValue(RegisterViewModel value) {
            this.value = value;
            // Returns null for a null model, so the view receives no listener instead of one that
            // would fail on click.
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onClickTermsOfService(arg0);
        }
    }

    /**
     * Forwards clicks from the get-verify-code button to the view model.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private RegisterViewModel value;

        public OnClickListenerImpl1 setValue(RegisterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onClickGetVerifyCode(arg0);
        }
    }

    /**
     * Forwards clicks from the register button to the view model.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private RegisterViewModel value;

        public OnClickListenerImpl2 setValue(RegisterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        public void onClick(View arg0) {
            this.value.onClickRegister(arg0);
        }
    }

    static {
        // This layout has no included layouts, so no include table is needed.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The app bar, toolbar and scroll view have no binding tags, so they are found by id into
        // slots 9 to 11. Slots 0 to 8 come from binding tags.
        sViewsWithIds.put(R.id.app_bar, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.nested_scroll_view, 11);
    }

    public ActivityRegisterBinding(DataBindingComponent bindingComponent, View root) {
        // One observed field: index 0 holds the view model once setViewModel registers it.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // 12 slots cover indices 0 to 11 used below.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[9];
        this.btnGetVerifyCode = (Button) bindings[4];
        // Only the tag-mapped views (slots 0 to 8) have their binding tags cleared. The id-mapped
        // ones keep theirs.
        this.btnGetVerifyCode.setTag(null);
        this.btnRegister = (Button) bindings[7];
        this.btnRegister.setTag(null);
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[1];
        this.collapsingToolbar.setTag(null);
        this.inviteCode = (EditText) bindings[6];
        this.inviteCode.setTag(null);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mobile = (EditText) bindings[2];
        this.mobile.setTag(null);
        this.nestedScrollView = (NestedScrollView) bindings[11];
        this.password = (EditText) bindings[5];
        this.password.setTag(null);
        this.toolbar = (Toolbar) bindings[10];
        this.verifyCode = (EditText) bindings[3];
        this.verifyCode.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 2. With no included bindings, nothing else has to be invalidated.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Only variable id 5 is accepted, and it is routed to setViewModel. Every other id
            // returns false.
            case 5:
                setViewModel((RegisterViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(RegisterViewModel ViewModel) {
        // Registers the model as observed field 0, so its change notices reach onFieldChange with
        // localFieldId 0. This has to happen before the field is stored.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 makes the next executeBindings rebuild the listeners and watchers for the new
            // model.
            this.mDirtyFlags |= 1;
        }
        // Tells listeners on this binding that property id 5 changed, then schedules the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Returns null until setViewModel has been called.
     */
    public RegisterViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((RegisterViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only fieldId 0 from the model marks bit 1. Other field ids return false and cause no rebind.
     */
    private boolean onChangeViewModel(RegisterViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and zeroed under the lock. Bits set afterwards by another
            // thread schedule a later pass instead of being erased.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        TextWatcher androidViewViewmVerifyCodeTextWatch = null;
        TextWatcher androidViewViewmPasswordTextWatch = null;
        OnClickListenerImpl androidViewViewOnClickAndroidViewViewOnCl = null;
        OnClickListenerImpl1 androidViewViewOnClickAndroidViewViewOnCl1 = null;
        TextWatcher androidViewViewmInviteCodeTextWatch = null;
        TextWatcher androidViewViewmMobileTextWatcher = null;
        OnClickListenerImpl2 androidViewViewOnClickAndroidViewViewOnCl2 = null;
        // The model is read once, so every listener and watcher in this pass comes from the same
        // instance.
        RegisterViewModel ViewModel = this.mViewModel;
        // Example: right after construction the flags are 2, and 2 & 3 = 2, so this block runs.
        // After setViewModel, bit 1 gives 1 & 3 = 1.
        if ((dirtyFlags & 3) != 0) {
            // A null model leaves every local null, and the views below then receive null
            // listeners.
            if (ViewModel != null) {
                androidViewViewmPasswordTextWatch = ViewModel.getPasswordTextWatcher();
            }
            if (ViewModel != null) {
                OnClickListenerImpl androidViewViewOnCl;
                // Creates the holder only on the first rebind with a model. Later passes retarget
                // the same instance.
                if (this.mAndroidViewViewOnCl == null) {
                    androidViewViewOnCl = new OnClickListenerImpl();
                    this.mAndroidViewViewOnCl = androidViewViewOnCl;
                } else {
                    androidViewViewOnCl = this.mAndroidViewViewOnCl;
                }
                // The model is non-null here, so setValue returns the holder itself.
                androidViewViewOnClickAndroidViewViewOnCl = androidViewViewOnCl.setValue(ViewModel);
            }
            if (ViewModel != null) {
                OnClickListenerImpl1 androidViewViewOnCl1;
                if (this.mAndroidViewViewOnCl1 == null) {
                    androidViewViewOnCl1 = new OnClickListenerImpl1();
                    this.mAndroidViewViewOnCl1 = androidViewViewOnCl1;
                } else {
                    androidViewViewOnCl1 = this.mAndroidViewViewOnCl1;
                }
                androidViewViewOnClickAndroidViewViewOnCl1 = androidViewViewOnCl1.setValue(ViewModel);
            }
            // Watchers for the verify-code, invite-code and mobile fields all come from getters on
            // the model.
            if (ViewModel != null) {
                androidViewViewmVerifyCodeTextWatch = ViewModel.getVerifyCodeTextWatcher();
                androidViewViewmInviteCodeTextWatch = ViewModel.getInviteCodeTextWatcher();
                androidViewViewmMobileTextWatcher = ViewModel.getMobileTextWatcher();
            }
            if (ViewModel != null) {
                OnClickListenerImpl2 androidViewViewOnCl2;
                if (this.mAndroidViewViewOnCl2 == null) {
                    androidViewViewOnCl2 = new OnClickListenerImpl2();
                    this.mAndroidViewViewOnCl2 = androidViewViewOnCl2;
                } else {
                    androidViewViewOnCl2 = this.mAndroidViewViewOnCl2;
                }
                androidViewViewOnClickAndroidViewViewOnCl2 = androidViewViewOnCl2.setValue(ViewModel);
            }
        }
        // Applies the results under the same mask, so views are touched only when the model or
        // everything was marked dirty.
        if ((dirtyFlags & 3) != 0) {
            // The verify-code button goes to onClickGetVerifyCode and the register button to
            // onClickRegister.
            this.btnGetVerifyCode.setOnClickListener(androidViewViewOnClickAndroidViewViewOnCl1);
            this.btnRegister.setOnClickListener(androidViewViewOnClickAndroidViewViewOnCl2);
            // Each input gets the watcher that the model supplies for that field.
            this.inviteCode.addTextChangedListener(androidViewViewmInviteCodeTextWatch);
            // The slot-8 TextView gets the terms-of-service listener.
            this.mboundView8.setOnClickListener(androidViewViewOnClickAndroidViewViewOnCl);
            this.mobile.addTextChangedListener(androidViewViewmMobileTextWatcher);
            this.password.addTextChangedListener(androidViewViewmPasswordTextWatch);
            this.verifyCode.addTextChangedListener(androidViewViewmVerifyCodeTextWatch);
        }
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_register and builds this binding, attaching it to root
        // when requested.
        return (ActivityRegisterBinding) DataBindingUtil.inflate(inflater, (int) R.layout.activity_register, root, attachToRoot, bindingComponent);
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind() checks the root tag and constructs the binding.
        return bind(inflater.inflate(R.layout.activity_register, null, false), bindingComponent);
    }

    public static ActivityRegisterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityRegisterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Construction proceeds only when the view carries this layout's tag. A null or foreign
        // tag throws with that tag in the message.
        if ("layout/activity_register_0".equals(view.getTag())) {
            return new ActivityRegisterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
