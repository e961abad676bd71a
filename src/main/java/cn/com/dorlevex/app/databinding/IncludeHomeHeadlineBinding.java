/*
 * Binds the home headline layout: the constructor resolves the app's AutoTextSwitcher and the
 * LinearLayout root into final fields. The factories reach the constructor through bind, which
 * first verifies the root's layout tag, or through DataBindingUtil when a parent view is given.
 * Rebinding only clears a lock-guarded dirty flag, since the layout declares no variables.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the home headline block; it has no variables.
 */
public class IncludeHomeHeadlineBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // headline_text_switcher takes slot 1; slot 0 is the root, giving the array size of 2 used
        // below.
        sViewsWithIds.put(R.id.headline_text_switcher, 1);
    }

    public final cn.com.dorlevex.app.view.customview.AutoTextSwitcher headlineTextSwitcher;
    public final android.widget.LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    public IncludeHomeHeadlineBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // The cast requires the view under headline_text_switcher to be an AutoTextSwitcher;
        // otherwise construction throws ClassCastException.
        this.headlineTextSwitcher = (cn.com.dorlevex.app.view.customview.AutoTextSwitcher) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag after matching, so a second bind on this view fails bind's
        // check.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier flags with the single bit 0x1 rather than adding to them.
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
        // No variable ids exist here, so the call always reports false.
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
            dirtyFlags = mDirtyFlags;
            // The flags are read and reset in one locked step, so a concurrent invalidateAll is
            // not undone.
            mDirtyFlags = 0;
        }
    }

    public static IncludeHomeHeadlineBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeHeadlineBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (IncludeHomeHeadlineBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.include_home_headline, root, attachToRoot, bindingComponent);
    }
    public static IncludeHomeHeadlineBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeHeadlineBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The null parent and false attach flag give a detached view, which bind then checks for
        // this layout's tag.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.include_home_headline, null, false), bindingComponent);
    }
    public static IncludeHomeHeadlineBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeHeadlineBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the tag written for this layout passes; any other tag, including null, throws with
        // that tag in the message.
        if (!"layout/include_home_headline_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncludeHomeHeadlineBinding(bindingComponent, view);
    }
}
