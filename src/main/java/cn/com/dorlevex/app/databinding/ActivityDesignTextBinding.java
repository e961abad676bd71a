/*
 * Binds the activity_design_text layout by mapping its WorkDesignView, ColorPickerBall, four
 * ImageButtons, two FrameLayouts, content and root LinearLayouts and included toolbar into public
 * final fields. Construction maps the view tree once, tags the root with this binding and calls
 * invalidateAll to queue the first bind. With no layout variables, the dirty mask only tracks full
 * invalidation (2) and toolbar changes (1). executeBindings clears the mask and delegates to the
 * included toolbar. The static inflate and bind methods are the entry points; bind rejects views
 * lacking this layout's tag.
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
import cn.com.dorlevex.app.view.customview.ColorPickerBall;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

public class ActivityDesignTextBinding extends ViewDataBinding {
    /**
     * Root slot 0 holds the include_toolbar include, whose binding lands in slot 1; capacity 11
     * equals the slot count used below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Fills slots 2 to 10 with id-bearing views, ending with the ColorPickerBall at 10, the
     * highest index in the 11-slot array.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton buttonKeyboard;
    public final ImageButton buttonOption;
    public final ImageButton buttonToolbar;
    public final ImageButton buttonZoom;
    public final ColorPickerBall colorPickerBall;
    public final WorkDesignView designView;
    public final IncludeToolbarBinding includeToolbar;
    public final LinearLayout linearLayoutContent;
    public final LinearLayout linearLayoutRoot;
    public final FrameLayout main;
    public final FrameLayout toolbarContainer;
    /**
     * Bits in use are 1 for a toolbar change and 2 for a full invalidation; -1 only lasts until
     * the constructor runs invalidateAll.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.linear_layout_content, 3);
        sViewsWithIds.put(R.id.design_view, 4);
        sViewsWithIds.put(R.id.toolbar_container, 5);
        sViewsWithIds.put(R.id.button_option, 6);
        sViewsWithIds.put(R.id.button_keyboard, 7);
        sViewsWithIds.put(R.id.button_toolbar, 8);
        sViewsWithIds.put(R.id.button_zoom, 9);
        sViewsWithIds.put(R.id.color_picker_ball, 10);
    }

    public ActivityDesignTextBinding(DataBindingComponent bindingComponent, View root) {
        // One local field is observed: index 0, the included toolbar.
        super(bindingComponent, root, 1);
        Object[] objects = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.buttonKeyboard = (ImageButton) objects[7];
        this.buttonOption = (ImageButton) objects[6];
        this.buttonToolbar = (ImageButton) objects[8];
        this.buttonZoom = (ImageButton) objects[9];
        // Slot 10 must match the color_picker_ball entry in sViewsWithIds, or the cast fails at
        // construction.
        this.colorPickerBall = (ColorPickerBall) objects[10];
        this.designView = (WorkDesignView) objects[4];
        this.includeToolbar = (IncludeToolbarBinding) objects[1];
        this.linearLayoutContent = (LinearLayout) objects[3];
        this.linearLayoutRoot = (LinearLayout) objects[0];
        // Removes the layout tag read during mapping from the root view.
        this.linearLayoutRoot.setTag(null);
        this.main = (FrameLayout) objects[2];
        this.toolbarContainer = (FrameLayout) objects[5];
        setRootTag(root);
        // Placed after every field assignment because invalidateAll uses includeToolbar.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Invalidating the toolbar together with this binding keeps both rebound on the next pass.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar's pending state is included because this binding's pass is what executes it.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, since the layout has no variables to set.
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

    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Example: a mask of 0 after a bind becomes 1 on a toolbar change, and true
                    // tells the library to schedule a rebind.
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
            // Cleared under the monitor so a concurrent change sets a fresh bit for the next pass.
            this.mDirtyFlags = 0;
        }
        // Runs the toolbar's bindings in the same pass as this one.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityDesignTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout into the given parent with the chosen component.
        return (ActivityDesignTextBinding) DataBindingUtil.inflate(inflater, R.layout.activity_design_text, root, attachToRoot, bindingComponent);
    }

    public static ActivityDesignTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignTextBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent, and passes the result through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_design_text, null, false), bindingComponent);
    }

    public static ActivityDesignTextBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // Requires the exact tag for this layout's root; any other value, null included, throws
        // with the tag in the message.
        if ("layout/activity_design_text_0".equals(view.getTag())) {
            return new ActivityDesignTextBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
