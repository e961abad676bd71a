/*
 * Binds the template design screen, a LinearLayout root holding an included toolbar and a nested
 * tree of containers, tab items, buttons, a SeekBar and custom views for design, colour picking
 * and tabs. Seventeen slots come from mapBindings using the static include and id tables, and each
 * slot is cast to the field's declared type, custom view classes included. mDirtyFlags, guarded by
 * the instance lock, records pending work: invalidateAll writes 2, a toolbar change ORs in 1, and
 * executeBindings zeroes it and flushes the toolbar. The public query and invalidate methods
 * combine this binding's state with the toolbar's, and the static inflate and bind methods are the
 * only factories shown.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.customview.ColorPickerBall;
import cn.com.dorlevex.app.view.customview.TabBarItem;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

public class ActivityTemplateDesignBinding extends ViewDataBinding {
    /**
     * Holds 17 slots. The toolbar include is declared inside slot 0, the root, and placed in slot
     * 1 using the include_toolbar layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids fill slots 2 through 16. For example R.id.design_view maps to 4, so the constructor
     * casts bindings[4] to WorkDesignView for designView.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton buttonCatchWord;
    public final ImageButton buttonOption;
    public final ImageButton buttonZoom;
    public final ColorPickerBall colorPickerBall;
    public final WorkDesignView designView;
    public final IncludeToolbarBinding includeToolbar;
    public final LinearLayout linearLayoutContent;
    public final LinearLayout linearLayoutRoot;
    public final LinearLayout linearLayoutTabs;
    public final FrameLayout main;
    /**
     * Value 2 means everything must rebind, and value 1 means the toolbar changed. The two can
     * combine to 3 when a toolbar change arrives before a full pass has run.
     */
    private long mDirtyFlags;
    public final RelativeLayout relativeLayoutTools;
    public final SeekBar seekBarFilterParam;
    public final TabBarItem tabItemFilter;
    public final TabBarItem tabItemShape;
    public final TabBarItem tabItemSticker;
    public final TabBarItem tabItemText;
    public final FrameLayout toolbarContainer;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.linear_layout_content, 3);
        sViewsWithIds.put(R.id.design_view, 4);
        sViewsWithIds.put(R.id.linear_layout_tabs, 5);
        sViewsWithIds.put(R.id.tab_item_filter, 6);
        sViewsWithIds.put(R.id.tab_item_shape, 7);
        sViewsWithIds.put(R.id.tab_item_text, 8);
        sViewsWithIds.put(R.id.tab_item_sticker, 9);
        sViewsWithIds.put(R.id.relative_layout_tools, 10);
        sViewsWithIds.put(R.id.button_option, 11);
        sViewsWithIds.put(R.id.toolbar_container, 12);
        sViewsWithIds.put(R.id.seek_bar_filter_param, 13);
        sViewsWithIds.put(R.id.button_catch_word, 14);
        sViewsWithIds.put(R.id.button_zoom, 15);
        sViewsWithIds.put(R.id.color_picker_ball, 16);
    }

    public ActivityTemplateDesignBinding(DataBindingComponent bindingComponent, View root) {
        // The toolbar binding is the single observed local field, index 0.
        super(bindingComponent, root, 1);
        // Starts with every bit set, then invalidateAll below overwrites it with 2.
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        // Casts are by slot number, not by field order. buttonCatchWord comes from slot 14 and
        // buttonOption from slot 11, as set in the static table.
        this.buttonCatchWord = (ImageButton) bindings[14];
        this.buttonOption = (ImageButton) bindings[11];
        this.buttonZoom = (ImageButton) bindings[15];
        // If the layout puts a different class at a custom-view slot, this cast throws
        // ClassCastException.
        this.colorPickerBall = (ColorPickerBall) bindings[16];
        this.designView = (WorkDesignView) bindings[4];
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.linearLayoutContent = (LinearLayout) bindings[3];
        this.linearLayoutRoot = (LinearLayout) bindings[0];
        // The root is exposed publicly as linearLayoutRoot, and its tag is cleared now that
        // mapBindings has consumed it.
        this.linearLayoutRoot.setTag(null);
        this.linearLayoutTabs = (LinearLayout) bindings[5];
        this.main = (FrameLayout) bindings[2];
        this.relativeLayoutTools = (RelativeLayout) bindings[10];
        this.seekBarFilterParam = (SeekBar) bindings[13];
        this.tabItemFilter = (TabBarItem) bindings[6];
        this.tabItemShape = (TabBarItem) bindings[7];
        // tabItemSticker reads slot 9 and tabItemText slot 8, matching the static table even
        // though the field order differs.
        this.tabItemSticker = (TabBarItem) bindings[9];
        this.tabItemText = (TabBarItem) bindings[8];
        this.toolbarContainer = (FrameLayout) bindings[12];
        setRootTag(root);
        // Sets flags to 2, invalidates the toolbar and schedules the first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Ensures the include is refreshed as fully as this binding.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if this binding's flags or the toolbar's pending state show outstanding
        // work.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * This layout takes no variables, so false is returned for every id.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The object is cast to IncludeToolbarBinding, since local field 0 is always the
                // toolbar binding.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Marks bit 1 without clearing a pending full refresh, then returns true so a
                    // rebind is scheduled.
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // Captures and resets the flags atomically with respect to the other synchronized
            // methods.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Flushes the toolbar's bindings, the only work this executeBindings performs.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityTemplateDesignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTemplateDesignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The parent and attachToRoot are passed straight to DataBindingUtil, which returns this
        // binding type for this layout.
        return (ActivityTemplateDesignBinding) DataBindingUtil.inflate(inflater, R.layout.activity_template_design, root, attachToRoot, bindingComponent);
    }

    public static ActivityTemplateDesignBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTemplateDesignBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The parentless path hands the new view to bind(), so the tag check applies.
        return bind(inflater.inflate(R.layout.activity_template_design, null, false), bindingComponent);
    }

    public static ActivityTemplateDesignBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityTemplateDesignBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only the tag "layout/activity_template_design_0". A view from any other layout,
        // or one with a null tag, raises a RuntimeException.
        if ("layout/activity_template_design_0".equals(view.getTag())) {
            return new ActivityTemplateDesignBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
