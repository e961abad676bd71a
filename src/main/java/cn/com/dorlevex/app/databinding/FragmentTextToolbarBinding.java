/*
 * Binds the text toolbar layout: the constructor resolves a custom colour picker and a font list
 * from the inflated tree and keeps them in final fields. The inflate and bind overloads funnel
 * into that constructor, and bind refuses any view whose root tag names a different layout. No
 * variables or observable fields exist, so the binding's only state is a dirty flag. invalidateAll
 * sets that flag and executeBindings clears it, both under the instance lock.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the text toolbar: the colour bar and the font list.
 */
public class FragmentTextToolbarBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.color_picker_bar, 1);
        sViewsWithIds.put(R.id.recycler_view_fonts, 2);
    }

    /**
     * Typed as the app's ColorPickerBar, so the layout must place that class, or a subclass of it,
     * under color_picker_bar, or the constructor's cast fails.
     */
    public final cn.com.dorlevex.app.view.customview.ColorPickerBar colorPickerBar;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerViewFonts;
    private long mDirtyFlags = -1;

    public FragmentTextToolbarBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, color_picker_bar at 1 and recycler_view_fonts at 2, matching
        // the indexes read below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.colorPickerBar = (cn.com.dorlevex.app.view.customview.ColorPickerBar) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerViewFonts = (android.support.v7.widget.RecyclerView) bindings[2];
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
        // The binding declares no variables, so every id is refused and callers get false back.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passed zero local fields, so nothing is observed and no change is ever
        // acted on.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting under the lock pairs with invalidateAll: if invalidateAll runs after this
            // point, it sets the flag again and asks for another pass.
            mDirtyFlags = 0;
        }
    }

    public static FragmentTextToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTextToolbarBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentTextToolbarBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.fragment_text_toolbar, root, attachToRoot, bindingComponent);
    }
    public static FragmentTextToolbarBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTextToolbarBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.fragment_text_toolbar, null, false), bindingComponent);
    }
    public static FragmentTextToolbarBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTextToolbarBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must still carry this layout's tag; the constructor clears that tag, so a root
        // that was already bound is rejected here.
        if (!"layout/fragment_text_toolbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTextToolbarBinding(bindingComponent, view);
    }
}
