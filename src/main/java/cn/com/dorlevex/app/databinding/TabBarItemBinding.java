/*
 * Binds one tab bar item layout, exposing its thumbnail ImageView and title TextView as final
 * fields and keeping the LinearLayout root private. The static inflate and bind methods all lead
 * to the constructor. The constructor maps a three-slot array from the view tree, clears the
 * root's layout tag, stores the binding on the root and marks it dirty. Because the layout has no
 * variables, a rebind only clears the lock-guarded dirty flag.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for one tab bar item: its icon and title.
 */
public class TabBarItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // image_view_thumbnail maps to slot 1 and text_view_title to slot 2; slot 0 holds the
        // root.
        sViewsWithIds.put(R.id.image_view_thumbnail, 1);
        sViewsWithIds.put(R.id.text_view_title, 2);
    }

    public final android.widget.ImageView imageViewThumbnail;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView textViewTitle;
    private long mDirtyFlags = -1;

    public TabBarItemBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Size 3 covers the root and both mapped ids; each cast below expects the view type
        // declared for that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.imageViewThumbnail = (android.widget.ImageView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewTitle = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets the flags to one bit under the lock, so a rebind pass reading them on another
            // thread does not race this write.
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
        // No variables are declared, so nothing is stored and the id is reported as unknown.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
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

    public static TabBarItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static TabBarItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (TabBarItemBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.tab_bar_item, root, attachToRoot, bindingComponent);
    }
    public static TabBarItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static TabBarItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // A detached inflate, without the parent's layout params, followed by the tag check in
        // bind.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.tab_bar_item, null, false), bindingComponent);
    }
    public static TabBarItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static TabBarItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root inflated from tab_bar_item with its tag intact passes; otherwise the message
        // shows the tag actually found.
        if (!"layout/tab_bar_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TabBarItemBinding(bindingComponent, view);
    }
}
