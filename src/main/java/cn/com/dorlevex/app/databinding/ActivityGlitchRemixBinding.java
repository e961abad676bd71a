/*
 * Binds the activity_glitch_remix layout, holding the root LinearLayout, a FrameLayout, a
 * WorkDesignView and two image buttons as fields, plus the included toolbar binding. mapBindings
 * fills six slots using the include table and the id table, and the constructor casts each slot to
 * the field's type. Rebinding does nothing for these views themselves: the dirty-flag methods only
 * track and flush the toolbar binding. Create it through inflate or bind, because bind enforces
 * the layout tag check before constructing.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityGlitchRemixBinding extends ViewDataBinding {

    /**
     * The root at slot 0 holds one include_toolbar, whose binding is placed in slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids map to slots 2 to 5 in the order main, design_view, button_zoom, button_pause, matching
     * the casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    
    public final android.widget.ImageButton buttonPause;
    public final android.widget.ImageButton buttonZoom;
    public final cn.com.dorlevex.app.view.customview.WorkDesignView designView;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;
    public final android.widget.LinearLayout linearLayoutRoot;
    public final android.widget.FrameLayout main;
    
    /**
     * Bit 0x1 is set by a toolbar change and bit 0x2 by invalidateAll. The initial -1 leaves every
     * bit set until the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;
    public ActivityGlitchRemixBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observable fields watched; local id 0 is the toolbar.
        super(bindingComponent, root, 1);
        // The array length 6 must exceed the largest slot index, 5 for buttonPause. Each cast
        // below then relies on the layout placing a view of that type at that id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.buttonPause = (android.widget.ImageButton) bindings[5];
        this.buttonZoom = (android.widget.ImageButton) bindings[4];
        this.designView = (cn.com.dorlevex.app.view.customview.WorkDesignView) bindings[3];
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        this.linearLayoutRoot = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, so calling bind again on it fails the tag
        // check.
        this.linearLayoutRoot.setTag(null);
        this.main = (android.widget.FrameLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }
    /**
     * This sets exactly 0x2, replacing any 0x1, then also invalidates the toolbar so both bindings
     * run on the requested rebind.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        requestRebind();
    }
    /**
     * Returns true if this binding has any flag set or the toolbar still has work. Returns false
     * only when both are clean.
     */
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
    /**
     * Always false: no variable id is accepted by this binding.
     */
    public boolean setVariable(int variableId, Object variable) {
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
     * Only field id 0 counts, setting bit 0x1 and returning true to request a rebind; other ids
     * return false.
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
        // Taking and zeroing the flags inside the lock keeps a concurrent change from being
        // cleared before it is handled.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The only binding work is flushing the toolbar, since no view here has bound expressions.
        includeToolbar.executePendingBindings();
    }
    public static ActivityGlitchRemixBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGlitchRemixBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityGlitchRemixBinding)DataBindingUtil.<ActivityGlitchRemixBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_glitch_remix, root, attachToRoot, bindingComponent);
    }
    public static ActivityGlitchRemixBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGlitchRemixBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating without a parent then calling bind runs the same tag check used for externally
        // inflated views.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_glitch_remix, null, false), bindingComponent);
    }
    public static ActivityGlitchRemixBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGlitchRemixBinding bind(View view, DataBindingComponent bindingComponent) {
        // A tag other than "layout/activity_glitch_remix_0", including a missing tag, throws a
        // RuntimeException naming the tag found.
        if (!"layout/activity_glitch_remix_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGlitchRemixBinding(bindingComponent, view);
    }
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.main, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.design_view, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.button_zoom, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.button_pause, 5);
    }
}
