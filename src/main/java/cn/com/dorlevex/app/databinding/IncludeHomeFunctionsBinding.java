/*
 * Wraps the home-functions layout so callers get its six text buttons as typed fields, with no
 * data bound to any view. The static id table gives each button id a slot in the array that
 * mapBindings fills, and the constructor casts each slot into its field. The dirty flag starts at
 * -1 and invalidateAll resets it to 0x1, so a rebind is pending until executeBindings clears it,
 * and that method writes to no view. The bind methods check the root's layout tag before
 * constructing; the inflate methods reach the binding either through bind or through
 * DataBindingUtil.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;

public class IncludeHomeFunctionsBinding extends ViewDataBinding {

    /**
     * The layout includes no other layouts, so null is what mapBindings receives here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array; slot 0 is kept for the
        // root, so ids in slots 1 to 6 need an array of 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_stickers, 1);
        sViewsWithIds.put(R.id.btn_coupons, 2);
        sViewsWithIds.put(R.id.btn_qrcodes, 3);
        sViewsWithIds.put(R.id.btn_courses, 4);
        sViewsWithIds.put(R.id.btn_order_show, 5);
        sViewsWithIds.put(R.id.btn_shapes, 6);
    }
    public final TextView btnCoupons;
    public final TextView btnCourses;
    public final TextView btnOrderShow;
    public final TextView btnQrcodes;
    public final TextView btnShapes;
    public final TextView btnStickers;
    private final android.widget.FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public IncludeHomeFunctionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 7 must match the highest slot in the id table plus one, or the casts below
        // read past the filled entries.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnCoupons = (TextView) bindings[2];
        this.btnCourses = (TextView) bindings[4];
        this.btnOrderShow = (TextView) bindings[5];
        this.btnQrcodes = (TextView) bindings[3];
        this.btnShapes = (TextView) bindings[6];
        this.btnStickers = (TextView) bindings[1];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once it has been mapped; setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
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
            // Any nonzero value, including the initial -1, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared for this layout, so every id is rejected.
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
            // Takes and clears the flags under the lock; nothing follows because no view here is
            // bound to data.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static IncludeHomeFunctionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeFunctionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<IncludeHomeFunctionsBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.include_home_functions, root, attachToRoot, bindingComponent);
    }
    public static IncludeHomeFunctionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeFunctionsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.include_home_functions, null, false), bindingComponent);
    }
    public static IncludeHomeFunctionsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeHomeFunctionsBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with a null tag, fails this equality and bind throws
        // instead of casting the wrong views.
        if (!"layout/include_home_functions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncludeHomeFunctionsBinding(bindingComponent, view);
    }
}
