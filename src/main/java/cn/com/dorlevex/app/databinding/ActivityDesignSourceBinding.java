/*
 * Binds the activity_design_source layout by mapping the inflated view tree into typed fields:
 * four RelativeLayout rows with their ImageViews, the main LinearLayout and an included toolbar
 * binding. The layout declares no variables, so all binding work is forwarded to the included
 * toolbar: invalidation, pending checks and execution. A long dirty mask, guarded by this object's
 * monitor, records what needs rebinding. invalidateAll sets it, a toolbar field change ORs in a
 * bit, and executeBindings clears it.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dorlevex.app.R;

public class ActivityDesignSourceBinding extends ViewDataBinding {
    /**
     * Tells mapBindings that slot 0, the root, contains an include_toolbar include whose binding
     * is placed in slot 1; the size 11 matches the slot count the constructor passes to
     * mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 2 to 10 of the array mapBindings returns, and the constructor reads
     * each field back from the same slot, so changing a slot here means changing the matching cast
     * below.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView imageViewGraffiti;
    public final ImageView imageViewPicture;
    public final ImageView imageViewSticker;
    public final ImageView imageViewText;
    public final IncludeToolbarBinding includeToolbar;
    public final LinearLayout main;
    private final LinearLayout mboundView0;
    public final RelativeLayout rlGraffiti;
    public final RelativeLayout rlPicture;
    public final RelativeLayout rlSticker;
    public final RelativeLayout rlText;
    /**
     * Value 1 marks a toolbar field change and value 2 marks a full invalidation; the initial -1
     * has every bit set until the constructor's invalidateAll overwrites it with 2.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.rl_picture, 3);
        sViewsWithIds.put(R.id.image_view_picture, 4);
        sViewsWithIds.put(R.id.rl_text, 5);
        sViewsWithIds.put(R.id.image_view_text, 6);
        sViewsWithIds.put(R.id.rl_sticker, 7);
        sViewsWithIds.put(R.id.image_view_sticker, 8);
        sViewsWithIds.put(R.id.rl_graffiti, 9);
        sViewsWithIds.put(R.id.image_view_graffiti, 10);
    }

    public ActivityDesignSourceBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; the included toolbar is local field 0,
        // which onFieldChange dispatches on.
        super(bindingComponent, root, 1);
        Object[] objects = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageViewGraffiti = (ImageView) objects[10];
        this.imageViewPicture = (ImageView) objects[4];
        this.imageViewSticker = (ImageView) objects[8];
        this.imageViewText = (ImageView) objects[6];
        this.includeToolbar = (IncludeToolbarBinding) objects[1];
        this.main = (LinearLayout) objects[2];
        this.mboundView0 = (LinearLayout) objects[0];
        // Clears the layout tag that bind matched, once mapBindings has read it.
        this.mboundView0.setTag(null);
        this.rlGraffiti = (RelativeLayout) objects[9];
        this.rlPicture = (RelativeLayout) objects[3];
        this.rlSticker = (RelativeLayout) objects[7];
        this.rlText = (RelativeLayout) objects[5];
        // Attaches this binding to the root view so the data binding library can look it up from
        // the view.
        setRootTag(root);
        // Must stay after includeToolbar is assigned, because invalidateAll calls into it; it
        // leaves the mask at 2 and schedules the first bind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Cascades the invalidation so the toolbar is rebound in the same pass.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar counts as pending work here because executeBindings runs its bindings.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is rejected with false.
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
                    // Worked example: after construction the mask is 2, a toolbar change makes it
                    // 2 | 1 = 3, and returning true asks the library for a rebind.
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
            // Resetting inside the lock means a change arriving while bindings run sets a bit
            // again instead of being lost.
            this.mDirtyFlags = 0;
        }
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityDesignSourceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignSourceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDesignSourceBinding) DataBindingUtil.inflate(inflater, R.layout.activity_design_source, root, attachToRoot, bindingComponent);
    }

    public static ActivityDesignSourceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignSourceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so a root lacking this layout's tag
        // throws.
        return bind(inflater.inflate(R.layout.activity_design_source, null, false), bindingComponent);
    }

    public static ActivityDesignSourceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignSourceBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted; any other tag, null included, throws a
        // RuntimeException naming that tag.
        if ("layout/activity_design_source_0".equals(view.getTag())) {
            return new ActivityDesignSourceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
