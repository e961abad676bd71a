/*
 * Binds the activity_design_sticker layout by exposing its WorkDesignView, option and zoom
 * buttons, containers and included toolbar as typed fields read from a view tree. No layout
 * variables exist, so every binding step only keeps the included toolbar in step with this
 * binding. The dirty mask follows three steps: invalidateAll sets 2, a toolbar field change ORs in
 * 1, and executeBindings resets it to 0 before running the toolbar's bindings. Callers obtain
 * instances through the inflate overloads or through bind on an already inflated, correctly tagged
 * view.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

public class ActivityDesignStickerBinding extends ViewDataBinding {
    /**
     * Declares that the root, slot 0, includes include_toolbar into slot 1, sized for the 8 slots
     * mapBindings fills.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Assigns id-bearing views to slots 2 to 7; each entry must agree with the index the
     * constructor casts from.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton buttonOption;
    public final ImageButton buttonZoom;
    public final WorkDesignView designView;
    public final IncludeToolbarBinding includeToolbar;
    public final LinearLayout linearLayoutContent;
    public final LinearLayout linearLayoutRoot;
    public final FrameLayout main;
    public final FrameLayout toolbarContainer;
    /**
     * Starts with all bits set so the binding reads as dirty even before invalidateAll narrows it
     * to 2.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.linear_layout_content, 3);
        sViewsWithIds.put(R.id.design_view, 4);
        sViewsWithIds.put(R.id.toolbar_container, 5);
        sViewsWithIds.put(R.id.button_option, 6);
        sViewsWithIds.put(R.id.button_zoom, 7);
    }

    public ActivityDesignStickerBinding(DataBindingComponent bindingComponent, View root) {
        // Registers one observed local field, the toolbar binding at index 0.
        super(bindingComponent, root, 1);
        Object[] objects = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buttonOption = (ImageButton) objects[6];
        this.buttonZoom = (ImageButton) objects[7];
        this.designView = (WorkDesignView) objects[4];
        this.includeToolbar = (IncludeToolbarBinding) objects[1];
        this.linearLayoutContent = (LinearLayout) objects[3];
        this.linearLayoutRoot = (LinearLayout) objects[0];
        // The root's layout tag has served its purpose after mapping and is dropped here.
        this.linearLayoutRoot.setTag(null);
        this.main = (FrameLayout) objects[2];
        this.toolbarContainer = (FrameLayout) objects[5];
        setRootTag(root);
        // Called last because it dereferences includeToolbar, which would still be null earlier in
        // the constructor.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.includeToolbar.invalidateAll();
        // Schedules executeBindings through the library rather than binding immediately.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports true if either this mask or the toolbar still has work.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist for this layout, so none is accepted.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Only local field 0 is registered, so other ids fall to false.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Records the toolbar change in bit 1; other field ids are ignored and return
                    // false.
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
            this.mDirtyFlags = 0;
        }
        // The toolbar's pending bindings are executed as part of this binding's pass.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityDesignStickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignStickerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDesignStickerBinding) DataBindingUtil.inflate(inflater, R.layout.activity_design_sticker, root, attachToRoot, bindingComponent);
    }

    public static ActivityDesignStickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignStickerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false yields a detached view, which bind then validates.
        return bind(inflater.inflate(R.layout.activity_design_sticker, null, false), bindingComponent);
    }

    public static ActivityDesignStickerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignStickerBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or missing tag means the view was not inflated from this layout, and the
        // method throws rather than mapping it.
        if ("layout/activity_design_sticker_0".equals(view.getTag())) {
            return new ActivityDesignStickerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
