/*
 * Binds the user profile screen layout, which declares no variables. It looks up the root
 * LinearLayout, the recycler_view list and an included toolbar, then passes its rebind work down
 * to the toolbar's binding. In mDirtyFlags, bit 0x1 marks a change reported by the toolbar binding
 * and 0x2 marks invalidateAll. executeBindings clears both bits and then only runs the toolbar's
 * pending bindings. Instances come from the static inflate and bind methods.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUserProfileBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        new android.databinding.ViewDataBinding.IncludedLayouts(3);
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 holds one include_toolbar layout whose binding object goes in slot 1.
        // The recycler view, found by id, takes slot 2, for 3 slots in all.
        sIncludes.setIncludes(0,
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycler_view, 2);
    }
    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    private final android.widget.LinearLayout mboundView0;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;

    public ActivityUserProfileBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which is the included toolbar binding.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping; bind checks that tag before it calls this
        // constructor.
        this.mboundView0.setTag(null);
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, dropping any other pending bit, and invalidates the toolbar so that
                // both rebind on the next pass.
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here, because executeBindings drives it.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout has no variables, so every id is refused with false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolb((cn.com.dorlevex.app.databinding.IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(cn.com.dorlevex.app.databinding.IncludeToolbarBinding IncludeToolb, int fieldId) {
        // Field id 0 from the toolbar binding sets 0x1; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, but no view in this layout uses them; the
        // toolbar's bindings run on every pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        includeToolbar.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overloads taking a parent inflate through DataBindingUtil; the others inflate with no parent
     * and pass the view to bind. Without a component argument, the default one is used.
     */
    public static ActivityUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserProfileBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityUserProfileBinding)android.databinding.DataBindingUtil.<ActivityUserProfileBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_user_profile, root, attachToRoot, bindingComponent);
    }
    public static ActivityUserProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserProfileBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_user_profile, null, false), bindingComponent);
    }
    public static ActivityUserProfileBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserProfileBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view is tagged as the root of activity_user_profile.
        if (!"layout/activity_user_profile_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUserProfileBinding(bindingComponent, view);
    }
}
