/*
 * Wraps the view_design_work layout and holds its seven id'd views as typed fields. Those views
 * are a FrameLayout zoom container, two MaskedFrameLayout views, a background image, a canvas
 * FrameLayout, a previous-layer image and a highlight image. The root FrameLayout stays private.
 * The constructor maps all eight views in one mapBindings pass, casts each slot to its type and
 * marks the binding dirty. With no variables and no observed fields, the data-binding hooks accept
 * nothing and executeBindings only clears the dirty flags.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the design work view: the zoomed product, its masked content, background, canvas and overlays.
 */
public class ViewDesignWorkBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are slots in the mapped array, numbered 1 to 7. Slot 0 is
        // reserved for the root, and each number here must equal the index read in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.zoom_view, 1);
        sViewsWithIds.put(R.id.content_view, 2);
        sViewsWithIds.put(R.id.background_image_view, 3);
        sViewsWithIds.put(R.id.canvas_mask_view, 4);
        sViewsWithIds.put(R.id.canvas_view, 5);
        sViewsWithIds.put(R.id.previous_layer, 6);
        sViewsWithIds.put(R.id.image_view_highlight, 7);
    }

    public final android.widget.ImageView backgroundImageView;
    public final cn.com.dorlevex.app.view.customview.MaskedFrameLayout canvasMaskView;
    public final android.widget.FrameLayout canvasView;
    public final cn.com.dorlevex.app.view.customview.MaskedFrameLayout contentView;
    public final android.widget.ImageView imageViewHighlight;
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.ImageView previousLayer;
    public final android.widget.FrameLayout zoomView;
    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x1.
     */
    private long mDirtyFlags = -1;

    public ViewDesignWorkBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 8 slots: the root at 0 and the seven id'd views at 1 to 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.backgroundImageView = (android.widget.ImageView) bindings[3];
        // The two MaskedFrameLayout casts, slots 4 and 2, rely on the layout declaring these views
        // as that custom class; a plain FrameLayout there would fail with ClassCastException.
        this.canvasMaskView = (cn.com.dorlevex.app.view.customview.MaskedFrameLayout) bindings[4];
        this.canvasView = (android.widget.FrameLayout) bindings[5];
        this.contentView = (cn.com.dorlevex.app.view.customview.MaskedFrameLayout) bindings[2];
        this.imageViewHighlight = (android.widget.ImageView) bindings[7];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the layout marker from the root view once the views are mapped.
        this.mboundView0.setTag(null);
        this.previousLayer = (android.widget.ImageView) bindings[6];
        this.zoomView = (android.widget.FrameLayout) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true. 0x1 is the only bit this
            // binding uses.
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
        // No variable ids exist for this layout, so false tells the caller the variable was not
        // taken.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever asks for a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing under one lock keeps a concurrent invalidateAll from being lost
            // between the two steps.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewDesignWorkBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDesignWorkBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil with the given parent and attach flag, so the root
        // takes layout params from root.
        return (ViewDesignWorkBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.view_design_work, root, attachToRoot, bindingComponent);
    }
    public static ViewDesignWorkBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDesignWorkBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // With a null parent and attachToRoot false, the view is returned unattached, and bind is
        // called on it directly.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.view_design_work, null, false), bindingComponent);
    }
    public static ViewDesignWorkBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewDesignWorkBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Guards against binding a view from another layout. For example, passing the root of
        // view_work_share throws here instead of miscasting its children.
        if (!"layout/view_design_work_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewDesignWorkBinding(bindingComponent, view);
    }
}
