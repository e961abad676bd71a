/*
 * Binds the products screen, which has a root LinearLayout with an included toolbar, a
 * SlidingListView and a ProgressBar. mapBindings fills a four-slot array from the include table
 * and the id table, and the constructor casts each slot into a field. No variables are bound here,
 * so executeBindings only resets mDirtyFlags and flushes the toolbar's binding. invalidateAll and
 * hasPendingBindings both also consult that child.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.customview.SlidingListView;

public class ActivityProductsBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final IncludeToolbarBinding includeToolbar;
    /**
     * Bit 1 is set by toolbar notices and bit 2 by invalidateAll. It is -1 only until the
     * constructor's invalidateAll call.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    public final SlidingListView productList;
    public final ProgressBar progressBar;

    static {
        sIncludes = new IncludedLayouts(4);
        // The root (slot 0) includes the include_toolbar layout once, and its binding object goes
        // in slot 1.
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        // The list and the progress bar are matched by resource id into slots 2 and 3.
        sViewsWithIds.put(R.id.product_list, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
    }

    public ActivityProductsBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, index 0, which is the toolbar binding that is routed through
        // onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // The count of 4 must match the highest slot read below plus one. A smaller count would
        // leave slots out of the array.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The binding tag on the root has been consumed by mapping, so it is removed.
        this.mboundView0.setTag(null);
        this.productList = (SlidingListView) bindings[2];
        this.progressBar = (ProgressBar) bindings[3];
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 2 overwrites any earlier bits, since a full invalidation covers them.
            this.mDirtyFlags = 2;
        }
        // Invalidation has to reach the child binding too, because its flags are separate.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work even when only the toolbar's binding is dirty.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so false tells the caller that no id applies.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 ORs in bit 1 and returns true. Any other field id is ignored.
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
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Snapshot and reset happen in one locked step, so a concurrent change is not lost
            // between them.
            this.mDirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings immediately rather than waiting for its own
        // schedule.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityProductsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityProductsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Delegates inflation and binding creation to DataBindingUtil with the given component.
        return (ActivityProductsBinding) DataBindingUtil.inflate(inflater, (int) R.layout.activity_products, root, attachToRoot, bindingComponent);
    }

    public static ActivityProductsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityProductsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without attaching to a parent and hands the root to bind() for the tag check.
        return bind(inflater.inflate(R.layout.activity_products, null, false), bindingComponent);
    }

    public static ActivityProductsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityProductsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must equal this layout's marker. A null or other tag throws, naming the tag
        // seen.
        if ("layout/activity_products_0".equals(view.getTag())) {
            return new ActivityProductsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
