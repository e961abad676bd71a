/*
 * Binds the cart screen's layout to typed fields: a LinearLayout with a select-all CheckBox, a
 * total TextView, an order Button and an included toolbar layout. The included toolbar has its own
 * IncludeToolbarBinding, which this binding watches as observable field 0. A change there sets a
 * dirty bit, invalidateAll and hasPendingBindings pass through to it, and executeBindings runs its
 * pending bindings. Instances come from the static inflate and bind methods, which check the
 * root's layout tag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

public class ActivityCartBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Registers the include_toolbar layout inside slot 0, so mapBindings puts its binding
        // object, not a plain view, in slot 1.
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.check_all, 2);
        sViewsWithIds.put(R.id.cart_amount, 3);
        sViewsWithIds.put(R.id.btn_cart_order, 4);
    }

    public final android.widget.Button btnCartOrder;
    public final android.widget.TextView cartAmount;
    public final android.widget.CheckBox checkAll;
    public final android.view.View includeRecyclerView;
    public final IncludeToolbarBinding includeToolbar;
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bit 0x1 marks a change in the included toolbar and 0x2 marks a full invalidation. The
     * constructor replaces the initial all-bits value.
     */
    private long mDirtyFlags = -1;

    public ActivityCartBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 1 is the count of observed fields; here the only one is the included toolbar
        // binding.
        super(bindingComponent, root, 1);
        // Five slots: the root, the toolbar include and the three ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnCartOrder = (android.widget.Button) bindings[4];
        this.cartAmount = (android.widget.TextView) bindings[3];
        this.checkAll = (android.widget.CheckBox) bindings[2];
        this.includeRecyclerView = (android.view.View) bindings[0];
        this.includeRecyclerView.setTag(null);
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        // Invalidation is passed down so the included toolbar rebinds in the same pass.
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending here.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the included toolbar binding.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolb, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Any change with field id 0 sets the toolbar bit and reports the change as
                    // handled. Other field ids return false.
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock, then runs the included toolbar's pending bindings
        // whatever bits were set.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        { includeToolbar.executePendingBindings(); }
    }

    public static ActivityCartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCartBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityCartBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_cart, root, attachToRoot, bindingComponent);
    }
    public static ActivityCartBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCartBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_cart, null, false), bindingComponent);
    }
    public static ActivityCartBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCartBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view that carries this layout's tag can be bound; any other view throws.
        if (!"layout/activity_cart_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCartBinding(bindingComponent, view);
    }
}
