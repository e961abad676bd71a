/*
 * Wraps an inflated mosaic remix layout and exposes its five views as typed fields, with no data
 * variables. The static inflate overloads build the view tree and pass it to bind, which checks
 * the root tag before constructing the binding. The constructor looks the views up once through
 * mapBindings and then schedules a first rebind. The dirty-flag methods follow the data binding
 * library's protocol, but nothing is bound, so executeBindings only clears the flags.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the mosaic remix screen: the design view and its style and zoom buttons.
 */
public class ActivityMosaicRemixBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each entry maps a view id to its slot in the array that mapBindings returns. Slot 0 is
        // kept for the root, which is why numbering starts at 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main, 1);
        sViewsWithIds.put(R.id.design_view, 2);
        sViewsWithIds.put(R.id.button_style, 3);
        sViewsWithIds.put(R.id.button_zoom, 4);
    }

    public final android.widget.ImageView buttonStyle;
    public final android.widget.ImageButton buttonZoom;
    public final cn.com.dorlevex.app.view.customview.WorkDesignView designView;
    public final android.widget.LinearLayout linearLayoutRoot;
    public final android.widget.FrameLayout main;
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    public ActivityMosaicRemixBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // The size 5 is one slot for the root plus one per entry in sViewsWithIds. The casts below
        // rely on each slot holding the view type the layout declares, so a layout change needs
        // both the map and this count updated.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonStyle = (android.widget.ImageView) bindings[3];
        this.buttonZoom = (android.widget.ImageButton) bindings[4];
        this.designView = (cn.com.dorlevex.app.view.customview.WorkDesignView) bindings[2];
        this.linearLayoutRoot = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that mapBindings matched on, now that the root is held in a field.
        this.linearLayoutRoot.setTag(null);
        this.main = (android.widget.FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the instance lock because the rebind requested next reads and
        // clears it under the same lock in executeBindings.
        synchronized (this) {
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
        // The layout declares no variables, so every id is refused with false.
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
            mDirtyFlags = 0;
        }
    }

    public static ActivityMosaicRemixBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMosaicRemixBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMosaicRemixBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_mosaic_remix, root, attachToRoot, bindingComponent);
    }
    public static ActivityMosaicRemixBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMosaicRemixBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the tag check
        // still applies.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_mosaic_remix, null, false), bindingComponent);
    }
    public static ActivityMosaicRemixBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMosaicRemixBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted. Any other view, including one with
        // no tag, fails here with the tag it found rather than failing later on a cast.
        if (!"layout/activity_mosaic_remix_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMosaicRemixBinding(bindingComponent, view);
    }
}
