/*
 * Binds the square search screen, a LinearLayout root holding an included toolbar, a TabLayout and
 * a ViewPager, and exposes them as public final fields. The static tables tell mapBindings which
 * slot of the bindings array each view fills, and the constructor casts those slots into fields.
 * State lives in mDirtyFlags under the instance lock. invalidateAll and the toolbar change
 * callback set its bits, and executeBindings clears them. invalidateAll, hasPendingBindings and
 * executeBindings also forward to the included toolbar binding so both rebind together. Callers
 * obtain instances through the static inflate and bind methods.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.dorlevex.app.R;

public class ActivitySquareSearchBinding extends ViewDataBinding {
    /**
     * Sized 4 for slots 0 to 3. include_toolbar is declared inside slot 0, the root, and lands in
     * slot 1 using the include_toolbar layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-bearing views take slots 2 and 3, after the root and the include, which is why the
     * constructor reads bindings[2] and bindings[3].
     */
    private static final SparseIntArray sViewsWithIds;
    public final IncludeToolbarBinding includeToolbar;
    private final LinearLayout mboundView0;
    /**
     * Value 1 marks a change reported by the toolbar binding, and value 2 marks a full
     * invalidation. Every read and write is done under synchronized(this).
     */
    private long mDirtyFlags;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tab_layout, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
    }

    public ActivitySquareSearchBinding(DataBindingComponent bindingComponent, View root) {
        // The final 1 is the number of observed local fields. The toolbar binding is local field
        // 0, the case that onFieldChange handles.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // mapBindings needed the root's tag. Clearing it afterwards leaves the tag free for
        // setRootTag and other use.
        this.mboundView0.setTag(null);
        this.tabLayout = (TabLayout) bindings[2];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        // Replaces the initial -1 with 2 and requests a rebind, so the first
        // executePendingBindings does real work.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // The include is invalidated as well, otherwise it could keep stale state when this
        // binding is refreshed.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the toolbar counts as pending here, so flushing this binding also
        // flushes the include.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables exist for this layout, so every id is reported as not handled.
     */
    public boolean setVariable(int variableId, Object variable) {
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

    /**
     * Only field id 0 counts. It sets bit 1 and returns true to request a rebind, and any other id
     * is ignored.
     */
    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolbar, int fieldId) {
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
        synchronized (this) {
            // Reading and clearing happen inside one lock, so bits set by another thread after
            // this point survive until the next pass.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Flushing the included toolbar is the only binding work this layout performs.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivitySquareSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySquareSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivitySquareSearchBinding) DataBindingUtil.inflate(inflater, R.layout.activity_square_search, root, attachToRoot, bindingComponent);
    }

    public static ActivitySquareSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySquareSearchBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and goes through bind(), so the tag check below applies.
        return bind(inflater.inflate(R.layout.activity_square_search, null, false), bindingComponent);
    }

    public static ActivitySquareSearchBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivitySquareSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // For example, a root inflated from activity_square_search carries the tag
        // "layout/activity_square_search_0" and passes. Any other tag, including null, throws a
        // RuntimeException.
        if ("layout/activity_square_search_0".equals(view.getTag())) {
            return new ActivitySquareSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
