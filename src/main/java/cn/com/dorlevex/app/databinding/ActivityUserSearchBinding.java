/*
 * Binds the user search screen layout, which declares no variables. It looks up the root
 * LinearLayout, a TabLayout, a ViewPager and an included toolbar, and forwards rebind work to the
 * toolbar's binding. In mDirtyFlags, bit 0x1 marks a change from the toolbar binding and 0x2 marks
 * invalidateAll. executeBindings clears both bits and then runs the toolbar's pending bindings.
 * The tab and pager views are exposed as fields; nothing here binds data to them. Instances come
 * from the static inflate and bind methods.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUserSearchBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        new android.databinding.ViewDataBinding.IncludedLayouts(4);
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 holds the include_toolbar layout, whose binding object goes in slot
        // 1. The tab layout and view pager take slots 2 and 3, for 4 slots in all.
        sIncludes.setIncludes(0,
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.tab_layout, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.view_pager, 3);
    }
    // views
    public final android.support.design.widget.TabLayout tabLayout;
    private final android.widget.LinearLayout mboundView0;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;
    public final android.support.v4.view.ViewPager viewPager;

    public ActivityUserSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which is the included toolbar binding.
        super(bindingComponent, root, 1);
        // The casts below depend on these slot numbers; for example, slot 3 must hold the view
        // with id view_pager.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once mapping is done; bind checks that tag before it calls
        // this constructor.
        this.mboundView0.setTag(null);
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, which replaces any pending bit, and invalidates the toolbar as well
                // so both rebind together.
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
        // Pending work in the toolbar also counts, since executeBindings runs it.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id is refused with false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; other ids return false and trigger nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolb((cn.com.dorlevex.app.databinding.IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(cn.com.dorlevex.app.databinding.IncludeToolbarBinding IncludeToolb, int fieldId) {
        // A whole-object change (field id 0) from the toolbar binding sets 0x1; other field ids
        // are ignored.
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
        // Flags are read and cleared in one locked step, although no view here depends on them;
        // only the toolbar has bindings to run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        includeToolbar.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Without a component argument, the default one is used. Parent-taking overloads go through
     * DataBindingUtil; the rest inflate with no parent and pass the view to bind.
     */
    public static ActivityUserSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityUserSearchBinding)android.databinding.DataBindingUtil.<ActivityUserSearchBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_user_search, root, attachToRoot, bindingComponent);
    }
    public static ActivityUserSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserSearchBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_user_search, null, false), bindingComponent);
    }
    public static ActivityUserSearchBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserSearchBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view tagged as the root of activity_user_search; any other view throws.
        if (!"layout/activity_user_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUserSearchBinding(bindingComponent, view);
    }
}
