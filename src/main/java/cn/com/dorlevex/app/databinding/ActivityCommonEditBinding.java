/*
 * Gives a screen typed access to the activity_common_edit layout: a private root, a container, a
 * footer and a confirm button. The static bind methods check the root tag and hand the view to the
 * constructor, which fills the fields from one mapBindings pass and schedules a rebind. With no
 * variables or observables, a rebind changes no view and only clears the dirty flag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the shared edit form: fields are added to the container, extra views to the footer.
 */
public class ActivityCommonEditBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The three ids take slots 1 to 3 of the mapBindings array; the root takes slot 0 and has no
     * entry here.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.footer, 2);
        sViewsWithIds.put(R.id.btn_confirm, 3);
    }

    public final android.widget.Button btnConfirm;
    public final android.widget.LinearLayout container;
    public final android.widget.LinearLayout footer;
    /**
     * The root is kept private; callers reach it through the binding's getRoot.
     */
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public ActivityCommonEditBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three ids. For example, btn_confirm maps to 3, so bindings[3]
        // becomes btnConfirm.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnConfirm = (android.widget.Button) bindings[3];
        this.container = (android.widget.LinearLayout) bindings[1];
        this.footer = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that the static bind checks, so the same root cannot be bound
        // through it a second time.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 in mDirtyFlags with 0x1 and asks for a rebind.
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
        // True from construction and after each invalidateAll, until executeBindings zeroes the
        // flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was told of 0 observable fields, so there is nothing to react to.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityCommonEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCommonEditBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityCommonEditBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_common_edit, root, attachToRoot, bindingComponent);
    }
    public static ActivityCommonEditBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCommonEditBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and passes the view through bind, so a wrong root tag throws
        // there.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_common_edit, null, false), bindingComponent);
    }
    public static ActivityCommonEditBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCommonEditBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_common_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCommonEditBinding(bindingComponent, view);
    }
}
