/*
 * Finds the shape toolbar's views once, when the binding is built, and keeps them in final fields
 * so callers need no repeated view lookups. Every static inflate and bind overload ends in the
 * constructor. The detached paths first check the root's layout tag in bind, while the
 * parent-aware inflate lets DataBindingUtil inflate the layout and build the binding. The
 * constructor fills a slot array from the view tree, assigns the fields, stores the binding on the
 * root and marks it dirty. The dirty flag is the only mutable state, and executeBindings just
 * clears it because no variables or expressions exist.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the shape/sticker toolbar: the left button and the item list.
 */
public class FragmentShapeToolbarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 is the layout root, so
     * these four ids take slots 1 to 4.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_view, 1);
        sViewsWithIds.put(R.id.image_view_left, 2);
        sViewsWithIds.put(R.id.text_view_left, 3);
        sViewsWithIds.put(R.id.recycler_view_items, 4);
    }

    public final android.widget.ImageView imageViewLeft;
    public final android.widget.FrameLayout leftView;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerViewItems;
    public final android.widget.TextView textViewLeft;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings is true from the start;
     * invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentShapeToolbarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Size 5 is the root plus the four mapped ids; if the layout puts another view type under
        // one of these ids, the matching cast below throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imageViewLeft = (android.widget.ImageView) bindings[2];
        this.leftView = (android.widget.FrameLayout) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that bind checked, so calling bind again on this root fails the
        // tag check instead of building a second binding.
        this.mboundView0.setTag(null);
        this.recyclerViewItems = (android.support.v7.widget.RecyclerView) bindings[4];
        this.textViewLeft = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FragmentShapeToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShapeToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentShapeToolbarBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.fragment_shape_toolbar, root, attachToRoot, bindingComponent);
    }
    public static FragmentShapeToolbarBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShapeToolbarBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.fragment_shape_toolbar, null, false), bindingComponent);
    }
    public static FragmentShapeToolbarBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentShapeToolbarBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, throws here with the actual tag in the
        // message, for example 'view tag isn't correct on view:null'.
        if (!"layout/fragment_shape_toolbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShapeToolbarBinding(bindingComponent, view);
    }
}
