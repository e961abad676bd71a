/*
 * Binds the about screen's layout to typed view fields: a CoordinatorLayout root holding a smooth
 * app bar with a collapsing toolbar, a version TextView and a RecyclerView. Construction maps the
 * inflated views into an array by index and copies them into final fields. The binding has no
 * variables and no observed fields, so its dirty-flag cycle only sets and clears one bit. The
 * static inflate and bind methods are the entry points, and each ends in bind's layout-tag check
 * or in DataBindingUtil.inflate.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

public class ActivityAboutInwuBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.collapsing_toolbar, 3);
        sViewsWithIds.put(R.id.header_bottom, 4);
        sViewsWithIds.put(R.id.app_version, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }

    public final me.henrytao.smoothappbarlayout.SmoothAppBarLayout appBar;
    public final android.widget.TextView appVersion;
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbar;
    public final android.view.View headerBottom;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Starts with all bits set. invalidateAll in the constructor resets it to 0x1, so a new
     * binding reports pending bindings until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public ActivityAboutInwuBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 0 passed here is the number of observable fields this binding watches.
        super(bindingComponent, root, 0);
        // Seven slots: the root plus the six ids registered above.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.appBar = (me.henrytao.smoothappbarlayout.SmoothAppBarLayout) bindings[2];
        this.appVersion = (android.widget.TextView) bindings[5];
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[3];
        this.headerBottom = (android.view.View) bindings[4];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the layout tag that bind checked; setRootTag then associates this binding with
        // the root view.
        this.mboundView0.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Returns false for every id, since no variables are handled here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock. No view is updated from them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityAboutInwuBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAboutInwuBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityAboutInwuBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_about_inwu, root, attachToRoot, bindingComponent);
    }
    public static ActivityAboutInwuBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAboutInwuBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating without a parent goes through bind, so the tag check still applies.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_about_inwu, null, false), bindingComponent);
    }
    public static ActivityAboutInwuBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityAboutInwuBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag, such as a view inflated from
        // another layout.
        if (!"layout/activity_about_inwu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAboutInwuBinding(bindingComponent, view);
    }
}
