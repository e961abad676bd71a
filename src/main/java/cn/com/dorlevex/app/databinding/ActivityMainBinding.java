/*
 * Gives a screen typed access to the activity_main layout: a toolbar, a title text, a layout
 * switch image, a search frame with its icon, a cart image and a FragmentTabHost; the root stays
 * private. The static bind methods check the root tag and call the constructor, which fills the
 * fields from one mapBindings pass and calls invalidateAll. No variable or observable is bound, so
 * a rebind only clears the dirty flag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the main screen: the toolbar with its title and buttons, and the bottom tab host.
 */
public class ActivityMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids take slots 1 to 7 of the mapBindings array, and slot 0 is the root. For example,
     * tab_host is 7, and bindings[7] becomes tabHost.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_toolbar, 1);
        sViewsWithIds.put(R.id.main_title, 2);
        sViewsWithIds.put(R.id.btn_layout_switch, 3);
        sViewsWithIds.put(R.id.btn_search, 4);
        sViewsWithIds.put(R.id.btn_search_icon, 5);
        sViewsWithIds.put(R.id.btn_cart, 6);
        sViewsWithIds.put(R.id.tab_host, 7);
    }

    public final android.widget.ImageView btnCart;
    public final android.widget.ImageView btnLayoutSwitch;
    /**
     * The search control is a FrameLayout, and its icon is a separate ImageView in btnSearchIcon.
     */
    public final android.widget.FrameLayout btnSearch;
    public final android.widget.ImageView btnSearchIcon;
    public final android.widget.TextView mainTitle;
    public final android.support.v7.widget.Toolbar mainToolbar;
    /**
     * Kept private; callers reach the root through getRoot.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v4.app.FragmentTabHost tabHost;
    private long mDirtyFlags = -1;

    public ActivityMainBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root plus seven ids. An id not found in the view tree leaves its slot,
        // and so its field, null.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.btnCart = (android.widget.ImageView) bindings[6];
        this.btnLayoutSwitch = (android.widget.ImageView) bindings[3];
        this.btnSearch = (android.widget.FrameLayout) bindings[4];
        this.btnSearchIcon = (android.widget.ImageView) bindings[5];
        this.mainTitle = (android.widget.TextView) bindings[2];
        this.mainToolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag, so this view passes the static bind's tag check only once.
        this.mboundView0.setTag(null);
        this.tabHost = (android.support.v4.app.FragmentTabHost) bindings[7];
        setRootTag(root);
        // Replaces the initial -1 with 0x1 and queues a rebind.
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
        // Pending from construction and after each invalidateAll, until executeBindings zeroes the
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
        // No variable id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor declared 0 observable fields, so no change reaches a handler.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags as one locked step; no view depends on them.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil building this class for the activity_main layout id.
        return (ActivityMainBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_main, null, false), bindingComponent);
    }
    public static ActivityMainBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_main_0".equals(view.getTag())) {
            // A null or other root tag throws, and the message names the tag found.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
