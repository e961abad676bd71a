/*
 * Exposes the views of the save-design screen as typed fields. A factory inflates or checks the
 * activity_save_design tree, and the constructor resolves each view through the slot table set up
 * in the static block. The toolbar include is held as a nested binding. Since no variables are
 * accepted, each pass only clears mDirtyFlags under the instance lock and runs the toolbar
 * binding, while a toolbar change re-marks this binding through onFieldChange.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import cn.com.dorlevex.app.view.customview.SaveDesignPreviewView;

public class ActivitySaveDesignBinding extends ViewDataBinding {
    /**
     * Records that the root (slot 0) holds one include, the toolbar, whose binding lands in slot
     * 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Lookup from view id to slot, used by mapBindings to place each view that has an id.
     */
    private static final SparseIntArray sViewsWithIds;

    
    public final Button btnSave;
    
    public final EditText editTextTitle;
    
    public final SaveDesignPreviewView imageViewPreview;
    
    public final IncludeToolbarBinding includeToolbar;
    private final LinearLayout mboundView0;
    
    public final RelativeLayout rlDesignTitle;
    
    public final Switch swAllowRecreate;
    
    public final Switch swIsForSale;
    
    public final Switch swPrivate;
    
    /**
     * -1 sets all bits, so the binding is pending from the start; afterwards only 0x1 (toolbar
     * changed) and 0x2 (everything invalid) are used.
     */
    private long mDirtyFlags = -1;
    
    public ActivitySaveDesignBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Nine slots are used: root 0, toolbar 1, and seven id views 2 to 8; btn_save maps to 8,
        // so bindings[8] is cast into btnSave.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.btnSave = (Button) bindings[8];
        this.editTextTitle = (EditText) bindings[4];
        this.imageViewPreview = (SaveDesignPreviewView) bindings[3];
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout marker tag from the root after mapping.
        this.mboundView0.setTag(null);
        this.rlDesignTitle = (RelativeLayout) bindings[2];
        this.swAllowRecreate = (Switch) bindings[6];
        this.swIsForSale = (Switch) bindings[7];
        this.swPrivate = (Switch) bindings[5];
        setRootTag(root);
        // Queues the first pass, which also binds the toolbar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 outright, since a full invalidation subsumes a pending toolbar bit.
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Uses the same lock that guards every other access to mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true while the toolbar still has work, even if this binding is clean.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so false is returned for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar slot reserved by the super call, and this cast
                // relies on that.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Only field id 0 sets bit 0x1; returning true tells the caller a rebind
                        // is needed.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags together with the read keeps a change that lands mid-pass from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Binding the toolbar is the only work in this pass.
        includeToolbar.executePendingBindings();
    }
    public static ActivitySaveDesignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySaveDesignBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil honours the parent and attachToRoot and returns the binding for
        // activity_save_design.
        return (ActivitySaveDesignBinding)DataBindingUtil.inflate(inflater, cn.com.dorlevex.app.R.layout.activity_save_design, root, attachToRoot, bindingComponent);
    }
    public static ActivitySaveDesignBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySaveDesignBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind() verifies the root tag.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_save_design, null, false), bindingComponent);
    }
    public static ActivitySaveDesignBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivitySaveDesignBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException showing the actual tag when the view came from another layout.
        if (!"layout/activity_save_design_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySaveDesignBinding(bindingComponent, view);
    }
    static {
        // Matches the nine-slot array given to mapBindings.
        sIncludes = new IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.rl_design_title, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_preview, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.edit_text_title, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.sw_private, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.sw_allow_recreate, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.sw_is_for_sale, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_save, 8);
    }
}
