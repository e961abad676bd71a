/*
 * Wraps the activity_shape_package_manage layout in a binding that exposes its toolbar and list as
 * typed fields. The constructor maps the tagged views into an array by the slots in sViewsWithIds,
 * casts each into its field, and stores the binding on the root. The inflate overloads and bind
 * are the entry points, and bind checks the root tag first. Because nothing can be bound, the only
 * state is one dirty flag, which invalidateAll sets and executeBindings clears.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the package management screen; it only holds views that have ids.
 */
public class ActivityShapePackageManageBinding extends ViewDataBinding {

    /**
     * With null here, mapBindings binds no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots 1 and 2 because slot 0 holds the root; three slots in all, matching the
        // count given to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }

    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * -1 sets every bit, so a new instance is already pending.
     */
    private long mDirtyFlags = -1;

    public ActivityShapePackageManageBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // A layout view of another type than cast below fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The layout tag on the root has served its purpose in bind and is cleared; setRootTag
        // then ties the root to this binding.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The flag is written inside the lock, and requestRebind is called only after the lock is
     * released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while the flag is nonzero, that is until the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every variable id is rejected.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Never triggers a rebind, since nothing is observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Only swaps the flags to zero under the lock; there are no expressions to apply to the views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Passes the default component; whether the view joins root depends on attachToRoot.
     */
    public static ActivityShapePackageManageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapePackageManageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityShapePackageManageBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_shape_package_manage, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates detached, with no parent, and runs the tag check in bind.
     */
    public static ActivityShapePackageManageBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapePackageManageBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_shape_package_manage, null, false), bindingComponent);
    }
    public static ActivityShapePackageManageBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * A view not tagged "layout/activity_shape_package_manage_0" makes this throw a
     * RuntimeException that names the tag found.
     */
    public static ActivityShapePackageManageBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_shape_package_manage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityShapePackageManageBinding(bindingComponent, view);
    }
}
