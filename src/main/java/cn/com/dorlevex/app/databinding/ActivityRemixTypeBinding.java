/*
 * Gives typed access to the views of the remix-type screen. The inflate and bind factories produce
 * or check the activity_remix_type view tree, and the constructor places each view into its public
 * field using the slot table built in the static block. The included toolbar is held as its own
 * nested binding. No variables are accepted, so a binding pass only clears the dirty bits kept in
 * mDirtyFlags under the instance lock, and invalidation and execution are forwarded to the toolbar
 * binding.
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

public class ActivityRemixTypeBinding extends ViewDataBinding {
    /**
     * Tells mapBindings that the view in slot 0 contains the toolbar include, whose binding goes
     * into slot 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; it is filled in the static block before
     * any instance exists.
     */
    private static final SparseIntArray sViewsWithIds;

    
    public final ImageView imageViewCollage;
    
    public final ImageView imageViewGlitch;
    
    public final ImageView imageViewMosaic;
    
    public final ImageView imageViewOriginal;
    
    public final IncludeToolbarBinding includeToolbar;
    
    public final LinearLayout main;
    private final LinearLayout mboundView0;
    
    public final RelativeLayout rlCollage;
    
    public final RelativeLayout rlGlitch;
    
    public final RelativeLayout rlMosaic;
    
    public final RelativeLayout rlOriginal;
    
    /**
     * Bit 0x1 marks a toolbar change and bit 0x2 a full invalidation; starting at -1 sets every
     * bit, so the binding counts as pending from construction.
     */
    private long mDirtyFlags = -1;
    
    public ActivityRemixTypeBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field, number 0, which onFieldChange treats as the
        // toolbar binding.
        super(bindingComponent, root, 1);
        // Length 11 covers the root (slot 0), the toolbar (slot 1) and the nine ids (slots 2 to
        // 10); rl_collage maps to 3, so bindings[3] becomes rlCollage.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.imageViewCollage = (ImageView) bindings[4];
        this.imageViewGlitch = (ImageView) bindings[8];
        this.imageViewMosaic = (ImageView) bindings[6];
        this.imageViewOriginal = (ImageView) bindings[10];
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.main = (LinearLayout) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout marker string that bind() checks once the views are resolved.
        this.mboundView0.setTag(null);
        this.rlCollage = (RelativeLayout) bindings[3];
        this.rlGlitch = (RelativeLayout) bindings[7];
        this.rlMosaic = (RelativeLayout) bindings[5];
        this.rlOriginal = (RelativeLayout) bindings[9];
        setRootTag(root);
        // Marks everything dirty and schedules a first pass, so the toolbar is bound before
        // display.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 already covers a pending 0x1.
                mDirtyFlags = 0x2L;
        }
        // The toolbar binding keeps its own flags, so it has to be invalidated separately.
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is read under the lock because onChangeIncludeToolb and executeBindings also
            // write the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar also counts, so the screen stays stale until both bindings
        // are clean.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout defines no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0, the toolbar, is the only observed field; any other id is ignored.
            case 0 :
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1 and returns true to request a rebind.
            case 0: {
                synchronized(this) {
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
            // Reading and zeroing happen in one locked step, so a change that arrives mid-pass
            // sets a fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No expressions of this layout need applying, so the pass only runs the toolbar's pending
        // bindings.
        includeToolbar.executePendingBindings();
    }
    public static ActivityRemixTypeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRemixTypeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the given parent and returns this layout's binding.
        return (ActivityRemixTypeBinding)DataBindingUtil.inflate(inflater, cn.com.dorlevex.app.R.layout.activity_remix_type, root, attachToRoot, bindingComponent);
    }
    public static ActivityRemixTypeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRemixTypeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then hands the detached tree to bind() for the tag check.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_remix_type, null, false), bindingComponent);
    }
    public static ActivityRemixTypeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityRemixTypeBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from activity_remix_type fails here with a RuntimeException naming
        // the tag it carried.
        if (!"layout/activity_remix_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRemixTypeBinding(bindingComponent, view);
    }
    static {
        // Size 11 matches the array length passed to mapBindings.
        sIncludes = new IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.main, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.rl_collage, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_collage, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.rl_mosaic, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_mosaic, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.rl_glitch, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_glitch, 8);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.rl_original, 9);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_original, 10);
    }
}
