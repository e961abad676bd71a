/*
 * Maps the shape-package screen's views into typed fields: a banner, a download-all button, name,
 * separator, author and description texts, a list, a progress bar and the toolbar include. The
 * root is a FrameLayout wrapping a LinearLayout, and the static block records that this inner
 * layout, not the root, hosts the toolbar include. The factories inflate or check the
 * activity_shape_package tree, and the constructor resolves views by slot. With no variables, each
 * pass clears mDirtyFlags under the lock and runs the toolbar binding.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActivityShapePackageBinding extends ViewDataBinding {
    /**
     * The include sits in slot 1, the inner LinearLayout, so its binding goes to slot 2 rather
     * than directly after the root.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Holds slots 3 to 10 for views with ids.
     */
    private static final SparseIntArray sViewsWithIds;

    
    public final ImageView bannerImageView;
    
    public final Button downloadAllButton;
    
    public final IncludeToolbarBinding includeToolbar;
    private final FrameLayout mboundView0;
    private final LinearLayout mboundView1;
    
    public final ProgressBar progressBar;
    
    public final RecyclerView recyclerView;
    
    public final TextView textViewAuthor;
    
    public final TextView textViewDescription;
    
    public final TextView textViewName;
    
    public final TextView textViewSeperator;
    
    /**
     * Starts with every bit set; afterwards only 0x1 (toolbar changed) and 0x2 (full invalidation)
     * are used.
     */
    private long mDirtyFlags = -1;
    
    public ActivityShapePackageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Eleven slots are used: FrameLayout root 0, inner LinearLayout 1, toolbar 2, and eight id
        // views 3 to 10; text_view_name maps to 5, so bindings[5] becomes textViewName.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.bannerImageView = (ImageView) bindings[3];
        this.downloadAllButton = (Button) bindings[4];
        this.includeToolbar = (IncludeToolbarBinding) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's marker tag after mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        // The inner layout's tag is cleared as well; it stays private and serves as the include's
        // parent.
        this.mboundView1.setTag(null);
        this.progressBar = (ProgressBar) bindings[10];
        this.recyclerView = (RecyclerView) bindings[9];
        this.textViewAuthor = (TextView) bindings[7];
        this.textViewDescription = (TextView) bindings[8];
        this.textViewName = (TextView) bindings[5];
        this.textViewSeperator = (TextView) bindings[6];
        setRootTag(root);
        // Schedules the first pass so the toolbar gets bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-invalidation bit replaces any prior value.
                mDirtyFlags = 0x2L;
        }
        // The toolbar's separate flags need their own invalidation.
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested toolbar also counts.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout defines no variables, so the result is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar binding stored in array slot 2; local field ids and
                // array slots are separate numberings.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets 0x1 and returns true; any other id changes nothing.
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
            // The snapshot and the clear are done together under the lock, so a change made
            // mid-pass is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the toolbar has bindings to run.
        includeToolbar.executePendingBindings();
    }
    public static ActivityShapePackageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapePackageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the parent and returns this layout's binding.
        return (ActivityShapePackageBinding)DataBindingUtil.inflate(inflater, cn.com.dorlevex.app.R.layout.activity_shape_package, root, attachToRoot, bindingComponent);
    }
    public static ActivityShapePackageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapePackageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then checks the tag through bind().
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_shape_package, null, false), bindingComponent);
    }
    public static ActivityShapePackageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapePackageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched tag raises a RuntimeException showing the tag found.
        if (!"layout/activity_shape_package_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityShapePackageBinding(bindingComponent, view);
    }
    static {
        // 11 matches the array size passed to mapBindings.
        sIncludes = new IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"include_toolbar"},
            new int[] {2},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.banner_image_view, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.download_all_button, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.text_view_name, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.text_view_seperator, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.text_view_author, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.text_view_description, 8);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycler_view, 9);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.progress_bar, 10);
    }
}
