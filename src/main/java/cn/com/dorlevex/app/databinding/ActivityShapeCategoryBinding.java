/*
 * Holds typed references to the views of the shape-category screen: search bar parts, two
 * RecyclerViews, a progress bar and the toolbar include. Inflating or binding the
 * activity_shape_category tree leads to the constructor, which resolves views through the static
 * slot table and then invalidates everything to schedule a first pass. With no variables accepted,
 * each pass only clears the dirty flags and runs the toolbar binding. A toolbar change re-marks
 * this binding through onFieldChange.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ActivityShapeCategoryBinding extends ViewDataBinding {
    /**
     * Declares the toolbar include inside the root (slot 0), with its binding in slot 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Holds slots 2 to 9 for the views looked up by id.
     */
    private static final SparseIntArray sViewsWithIds;

    
    public final EditText editTextSearch;
    
    public final FrameLayout frameLayoutSearchBar;
    
    public final ImageView imageViewClear;
    
    public final ImageView imageViewSearchIcon;
    
    public final IncludeToolbarBinding includeToolbar;
    private final LinearLayout mboundView0;
    
    public final ProgressBar progressBar;
    
    public final RecyclerView recycleViewCategories;
    
    public final RecyclerView recycleViewPackages;
    
    public final LinearLayout relativeLayoutSearch;
    
    /**
     * Starts with all bits set; the constructor's invalidateAll then leaves only 0x2, and toolbar
     * changes add 0x1.
     */
    private long mDirtyFlags = -1;
    
    public ActivityShapeCategoryBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves one observed field, number 0, for the toolbar binding.
        super(bindingComponent, root, 1);
        // Ten slots are used: root, toolbar and eight id views; progress_bar maps to 9, so
        // bindings[9] becomes progressBar.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.editTextSearch = (EditText) bindings[5];
        this.frameLayoutSearchBar = (FrameLayout) bindings[2];
        this.imageViewClear = (ImageView) bindings[6];
        this.imageViewSearchIcon = (ImageView) bindings[4];
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's marker tag is cleared after mapping.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[9];
        this.recycleViewCategories = (RecyclerView) bindings[7];
        this.recycleViewPackages = (RecyclerView) bindings[8];
        // Each cast must match the view type in the layout; a different type makes construction
        // fail with a ClassCastException.
        this.relativeLayoutSearch = (LinearLayout) bindings[3];
        setRootTag(root);
        // Ensures the toolbar is bound on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier bits with the full-invalidation bit.
                mDirtyFlags = 0x2L;
        }
        // Cascades to the nested binding, which keeps its own flags.
        includeToolbar.invalidateAll();
        // Posts the pass rather than binding synchronously.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags first, under the shared lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Then checks the toolbar, so work pending in either one makes the result true.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing can be set here because the layout defines no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only the toolbar, local field 0, is observed.
            case 0 :
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(IncludeToolbarBinding includeToolbar, int fieldId) {
        switch (fieldId) {
            // A change with field id 0 sets 0x1 and asks for a rebind; any other id returns false.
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
            // Taking and zeroing the flags under one lock carries concurrent changes over to the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The toolbar is the only thing bound in this pass.
        includeToolbar.executePendingBindings();
    }
    public static ActivityShapeCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapeCategoryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, honouring the parent and attachToRoot.
        return (ActivityShapeCategoryBinding)DataBindingUtil.inflate(inflater, cn.com.dorlevex.app.R.layout.activity_shape_category, root, attachToRoot, bindingComponent);
    }
    public static ActivityShapeCategoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapeCategoryBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated without a parent and then checked by bind().
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_shape_category, null, false), bindingComponent);
    }
    public static ActivityShapeCategoryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityShapeCategoryBinding bind(View view, DataBindingComponent bindingComponent) {
        // A tree from any other layout fails with a RuntimeException that reports its tag.
        if (!"layout/activity_shape_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityShapeCategoryBinding(bindingComponent, view);
    }
    static {
        // The count of 10 equals the array size used by mapBindings.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.frame_layout_search_bar, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.relative_layout_search, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_search_icon, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.edit_text_search, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.image_view_clear, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycle_view_categories, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycle_view_packages, 8);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.progress_bar, 9);
    }
}
