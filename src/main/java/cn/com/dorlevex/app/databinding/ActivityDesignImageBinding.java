/*
 * Holds typed references to the twelve views of the activity_design_image layout: a root, a frame,
 * a content area, a design view, a tab strip with two tab items, a tool area with an option
 * button, a toolbar container, a seek bar and a zoom button. The static bind methods check the
 * root tag and call the constructor, which fills each field from one mapBindings pass and then
 * calls invalidateAll. No variable or observable is bound, so nothing here sets listeners or
 * values on these views, and a rebind only clears the dirty flag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the image source design screen: design view, filter/shape tabs and the filter parameter bar.
 */
public class ActivityDesignImageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eleven ids take slots 1 to 11 of the mapBindings array; the root holds slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main, 1);
        sViewsWithIds.put(R.id.linear_layout_content, 2);
        sViewsWithIds.put(R.id.design_view, 3);
        sViewsWithIds.put(R.id.linear_layout_tabs, 4);
        sViewsWithIds.put(R.id.tab_item_filter, 5);
        sViewsWithIds.put(R.id.tab_item_shape, 6);
        sViewsWithIds.put(R.id.relative_layout_tools, 7);
        sViewsWithIds.put(R.id.button_option, 8);
        sViewsWithIds.put(R.id.toolbar_container, 9);
        sViewsWithIds.put(R.id.seek_bar_filter_param, 10);
        sViewsWithIds.put(R.id.button_zoom, 11);
    }

    public final android.widget.ImageButton buttonOption;
    public final android.widget.ImageButton buttonZoom;
    public final cn.com.dorlevex.app.view.customview.WorkDesignView designView;
    public final android.widget.LinearLayout linearLayoutContent;
    public final android.widget.LinearLayout linearLayoutRoot;
    public final android.widget.LinearLayout linearLayoutTabs;
    public final android.widget.FrameLayout main;
    public final android.widget.RelativeLayout relativeLayoutTools;
    public final android.widget.SeekBar seekBarFilterParam;
    public final cn.com.dorlevex.app.view.customview.TabBarItem tabItemFilter;
    public final cn.com.dorlevex.app.view.customview.TabBarItem tabItemShape;
    public final android.widget.FrameLayout toolbarContainer;
    /**
     * Starts with all bits set; invalidateAll narrows it to 0x1 before the constructor returns.
     */
    private long mDirtyFlags = -1;

    public ActivityDesignImageBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root plus the eleven ids. A slot whose id is not found in the view
        // tree stays null, and its field is then null too.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.buttonOption = (android.widget.ImageButton) bindings[8];
        this.buttonZoom = (android.widget.ImageButton) bindings[11];
        // If the view at design_view is of another class, this cast throws ClassCastException
        // while the binding is built.
        this.designView = (cn.com.dorlevex.app.view.customview.WorkDesignView) bindings[3];
        this.linearLayoutContent = (android.widget.LinearLayout) bindings[2];
        this.linearLayoutRoot = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag is removed once read, so a later static bind on this view would
        // fail the tag check.
        this.linearLayoutRoot.setTag(null);
        this.linearLayoutTabs = (android.widget.LinearLayout) bindings[4];
        this.main = (android.widget.FrameLayout) bindings[1];
        this.relativeLayoutTools = (android.widget.RelativeLayout) bindings[7];
        this.seekBarFilterParam = (android.widget.SeekBar) bindings[10];
        // Both tab items share one type, so only their slots, 5 and 6, tell them apart; swapping
        // their ids in the table would swap these fields.
        this.tabItemFilter = (cn.com.dorlevex.app.view.customview.TabBarItem) bindings[5];
        this.tabItemShape = (cn.com.dorlevex.app.view.customview.TabBarItem) bindings[6];
        this.toolbarContainer = (android.widget.FrameLayout) bindings[9];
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
            // Any nonzero flag counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registered 0 observable fields, so no field change is handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        // The flags are taken and zeroed under the lock; nothing is bound, so no view is touched.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityDesignImageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDesignImageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class by layout id; the cast assumes it builds this
        // class for activity_design_image.
        return (ActivityDesignImageBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_design_image, root, attachToRoot, bindingComponent);
    }
    public static ActivityDesignImageBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDesignImageBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_design_image, null, false), bindingComponent);
    }
    public static ActivityDesignImageBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityDesignImageBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null or different root tag throws, and the message names the tag found.
        if (!"layout/activity_design_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDesignImageBinding(bindingComponent, view);
    }
}
