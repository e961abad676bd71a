/*
 * Collects the seven views of the activity_web layout into typed fields: the toolbar with its
 * close, title and refresh controls, a progress bar and a FrameLayout container, plus the private
 * root. sViewsWithIds assigns each id a slot, and the constructor casts the slots that mapBindings
 * fills. The constructor then stores the binding on the root and marks it dirty. Instances come
 * from inflate or bind, and bind insists on this layout's root tag. There are no variables, so
 * rebinding only clears one flag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the web screen: the action bar with close, title and refresh, a progress bar and the web view container.
 */
public class ActivityWebBinding extends ViewDataBinding {

    /**
     * With null, mapBindings binds no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, so the six ids use slots 1 to 6 and 7 slots are requested. The
        // actionbar views sit in slots 2 to 4, in the order close, title, refresh.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.actionbar_close, 2);
        sViewsWithIds.put(R.id.actionbar_title, 3);
        sViewsWithIds.put(R.id.actionbar_refresh, 4);
        sViewsWithIds.put(R.id.progress_bar, 5);
        sViewsWithIds.put(R.id.web_view_container, 6);
    }

    public final android.widget.ImageButton actionbarClose;
    public final android.widget.ImageButton actionbarRefresh;
    public final android.widget.TextView actionbarTitle;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.ProgressBar progressBar;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.FrameLayout webViewContainer;
    /**
     * Every bit set at first, so a fresh binding is pending.
     */
    private long mDirtyFlags = -1;

    public ActivityWebBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Each cast must match its view in the layout, or construction fails with
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionbarClose = (android.widget.ImageButton) bindings[2];
        // Refresh comes from slot 4 and title from slot 3, as the table above assigns them, not in
        // field order.
        this.actionbarRefresh = (android.widget.ImageButton) bindings[4];
        this.actionbarTitle = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root tag has been checked by bind and is cleared; setRootTag then records this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[5];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.webViewContainer = (android.widget.FrameLayout) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets flag 0x1 under the instance lock and calls requestRebind once the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Pending while the flag is nonzero, that is until executeBindings runs.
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
     * No variable can be set; every id gives false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Always false, so observed-field changes never cause a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Clears the flags under the lock that invalidateAll also takes, and updates no view.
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
     * Uses the default component; DataBindingUtil attaches to root according to attachToRoot.
     */
    public static ActivityWebBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWebBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityWebBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_web, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and passes the result through bind.
     */
    public static ActivityWebBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWebBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_web, null, false), bindingComponent);
    }
    public static ActivityWebBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Throws a RuntimeException with the found tag unless the root is tagged
     * "layout/activity_web_0"; an untagged view gives "view tag isn't correct on view:null".
     */
    public static ActivityWebBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_web_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWebBinding(bindingComponent, view);
    }
}
