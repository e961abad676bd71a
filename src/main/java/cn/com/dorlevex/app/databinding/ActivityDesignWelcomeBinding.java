/*
 * Binds the activity_design_welcome layout by exposing two choice Buttons, a background ImageView,
 * two layout containers and an included toolbar as typed fields mapped from the inflated views.
 * The binding has no variables, so its lifecycle only manages the dirty mask and forwards each
 * step to the toolbar. The constructor ends with invalidateAll, setting the mask to 2 and
 * requesting a rebind. A toolbar field change ORs in 1, and executeBindings zeroes the mask and
 * executes the toolbar.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dorlevex.app.R;

public class ActivityDesignWelcomeBinding extends ViewDataBinding {
    /**
     * Marks root slot 0 as including include_toolbar into slot 1, out of 6 slots in total.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Places id-bearing views into slots 2 to 5, matching the casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button btnChooseShake;
    public final Button btnChooseShape;
    public final ImageView designWelcomeBackground;
    public final IncludeToolbarBinding includeToolbar;
    public final LinearLayout linearLayoutRoot;
    public final FrameLayout main;
    /**
     * -1 keeps every bit set until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main, 2);
        sViewsWithIds.put(R.id.design_welcome_background, 3);
        sViewsWithIds.put(R.id.btn_choose_shape, 4);
        sViewsWithIds.put(R.id.btn_choose_shake, 5);
    }

    public ActivityDesignWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        // Declares one observed local field, the toolbar at index 0.
        super(bindingComponent, root, 1);
        Object[] objects = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnChooseShake = (Button) objects[5];
        this.btnChooseShape = (Button) objects[4];
        this.designWelcomeBackground = (ImageView) objects[3];
        this.includeToolbar = (IncludeToolbarBinding) objects[1];
        this.linearLayoutRoot = (LinearLayout) objects[0];
        // The layout tag on the root is not needed after mapping and is cleared.
        this.linearLayoutRoot.setTag(null);
        this.main = (FrameLayout) objects[2];
        setRootTag(root);
        // Runs after includeToolbar is set, since invalidateAll calls it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.includeToolbar.invalidateAll();
        // Hands the rebind to the library's scheduler instead of binding synchronously.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending toolbar work also counts, because executeBindings drives it.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so false is returned for any id.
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
                    // Sets bit 1 for a toolbar change, for example turning a mask of 2 into 3; any
                    // other field id returns false.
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
        // Executes the toolbar's pending bindings within this pass.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityDesignWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityDesignWelcomeBinding) DataBindingUtil.inflate(inflater, R.layout.activity_design_welcome, root, attachToRoot, bindingComponent);
    }

    public static ActivityDesignWelcomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignWelcomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and validates the root's tag in bind.
        return bind(inflater.inflate(R.layout.activity_design_welcome, null, false), bindingComponent);
    }

    public static ActivityDesignWelcomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDesignWelcomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only the tag for this layout; otherwise it throws a RuntimeException quoting the
        // tag it found.
        if ("layout/activity_design_welcome_0".equals(view.getTag())) {
            return new ActivityDesignWelcomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
