/*
 * Binds the activity_do_order layout to typed view fields, with only the included toolbar taking
 * part in rebinding. The static tables tell mapBindings which slot each view lands in, and the
 * constructor casts those slots into fields. The dirty-flag methods just forward work to the
 * toolbar binding, since setVariable accepts no variables. Instances come from inflate or bind,
 * and the constructor's invalidateAll schedules one first pass of executeBindings.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityDoOrderBinding extends ViewDataBinding {

    /**
     * One include: the root at slot 0 contains include_toolbar, whose binding is stored in slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * View ids go to slots 2 and 3, because slot 0 is the root and slot 1 is taken by the include.
     */
    private static final SparseIntArray sViewsWithIds;
    
    public final android.widget.Button btnBuy;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;
    public final android.support.v7.widget.RecyclerView recyclerView;
    private final android.widget.LinearLayout mboundView0;
    
    /**
     * Bit 0x1 marks a toolbar change and bit 0x2 a full invalidation. Starting at -1 sets every
     * bit, so the binding reports pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;
    public ActivityDoOrderBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, local id 0, which onFieldChange routes to the
        // included toolbar.
        super(bindingComponent, root, 1);
        // The size 4 is the highest slot used by the static tables (3) plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnBuy = (android.widget.Button) bindings[3];
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's layout tag means a later bind on this same view sees null and
        // throws.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending 0x1 bit is dropped because a full
                // pass covers it.
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        requestRebind();
    }
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so callers cannot push data into this binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolb((cn.com.dorlevex.app.databinding.IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1 and returns true, so the base class schedules a rebind. Any other
     * field id is ignored and returns false.
     */
    private boolean onChangeIncludeToolb(cn.com.dorlevex.app.databinding.IncludeToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a change arriving during the pass sets
        // bits again for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No expressions are bound here, so the pass only flushes the toolbar's pending bindings.
        includeToolbar.executePendingBindings();
    }
    public static ActivityDoOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDoOrderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDoOrderBinding)DataBindingUtil.<ActivityDoOrderBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_do_order, root, attachToRoot, bindingComponent);
    }
    public static ActivityDoOrderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDoOrderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // This inflates with no parent and no attach, then validates the result through bind.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_do_order, null, false), bindingComponent);
    }
    public static ActivityDoOrderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDoOrderBinding bind(View view, DataBindingComponent bindingComponent) {
        // Comparing from the literal side means an untagged view throws the RuntimeException with
        // "null" in its message instead of a NullPointerException.
        if (!"layout/activity_do_order_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDoOrderBinding(bindingComponent, view);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycler_view, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_buy, 3);
    }
}
