/*
 * Binds the activity_shape_search_result layout to typed fields: the toolbar, two text buttons,
 * two lists and a progress bar. The constructor has mapBindings place each tagged view in the slot
 * given by sViewsWithIds, casts each slot into its field, and stores the binding on the root.
 * Instances are created through inflate or bind, and bind rejects views from other layouts. No
 * variables exist, so invalidateAll and executeBindings only set and clear one flag under the
 * instance lock.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the shape/sticker search results: two tab buttons, their two lists and a progress bar.
 */
public class ActivityShapeSearchResultBinding extends ViewDataBinding {

    /**
     * Null, so mapBindings handles no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the six ids occupy slots 1 to 6. Note that btn_shape is slot 2
        // and btn_serial is slot 3, which the casts below must follow.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_shape, 2);
        sViewsWithIds.put(R.id.btn_serial, 3);
        sViewsWithIds.put(R.id.recycler_view_shape, 4);
        sViewsWithIds.put(R.id.recycler_view_package, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
    }

    public final android.widget.TextView btnSerial;
    public final android.widget.TextView btnShape;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.support.v7.widget.RecyclerView recyclerViewPackage;
    public final android.support.v7.widget.RecyclerView recyclerViewShape;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * -1 marks every bit dirty, so the binding is pending from construction.
     */
    private long mDirtyFlags = -1;

    public ActivityShapeSearchResultBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus six ids. A view whose type differs from its cast throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnSerial = (android.widget.TextView) bindings[3];
        this.btnShape = (android.widget.TextView) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // bind has already checked the root tag, so it is cleared before setRootTag records this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[6];
        this.recyclerViewPackage = (android.support.v7.widget.RecyclerView) bindings[5];
        this.recyclerViewShape = (android.support.v7.widget.RecyclerView) bindings[4];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Raises flag 0x1 inside the lock and requests the rebind outside it, so scheduling does not
     * run while the lock is held.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Pending from construction or invalidateAll until executeBindings resets the flag.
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
     * No variable id is accepted; the result is false for all of them.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * False means no observed-field change ever marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Takes and zeroes the flags atomically with respect to invalidateAll; no view is updated.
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
     * Delegates with the default component, and attaches the inflated layout to root only if
     * attachToRoot is true.
     */
    public static ActivityShapeSearchResultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapeSearchResultBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityShapeSearchResultBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_shape_search_result, root, attachToRoot, bindingComponent);
    }
    /**
     * With no parent the layout is inflated detached and then checked by bind.
     */
    public static ActivityShapeSearchResultBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapeSearchResultBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_shape_search_result, null, false), bindingComponent);
    }
    public static ActivityShapeSearchResultBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root must be tagged "layout/activity_shape_search_result_0"; otherwise a
     * RuntimeException reports the tag that was found.
     */
    public static ActivityShapeSearchResultBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_shape_search_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityShapeSearchResultBinding(bindingComponent, view);
    }
}
