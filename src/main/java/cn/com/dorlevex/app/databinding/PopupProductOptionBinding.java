/*
 * Gives typed access to the product option popup: a mask, a content column, two recycler views and
 * a cancel text, none of them bound to data. The id table assigns each view id a slot in the
 * 6-entry array filled by mapBindings, with the root in slot 0, and the constructor casts each
 * slot into its field. The dirty flag begins at -1 and invalidateAll resets it to 0x1, so a rebind
 * is pending until executeBindings clears it, and that method writes to no view. The bind methods
 * verify the root's layout tag before constructing the binding.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;

public class PopupProductOptionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts, so null is passed on to mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Keys are view ids and values are array slots; slots 1 to 5 plus the root in slot 0 make
        // the 6 entries requested below.
        sViewsWithIds.put(R.id.mask_view, 1);
        sViewsWithIds.put(R.id.linear_layout_content, 2);
        sViewsWithIds.put(R.id.recycler_view_product, 3);
        sViewsWithIds.put(R.id.recycler_view_colors, 4);
        sViewsWithIds.put(R.id.text_view_cancel, 5);
    }
    public final LinearLayout linearLayoutContent;
    public final FrameLayout maskView;
    private final RelativeLayout rootLayout;
    public final RecyclerView recyclerViewColors;
    public final RecyclerView recyclerViewProduct;
    public final TextView textViewCancel;
    private long mDirtyFlags = -1L;

    public PopupProductOptionBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 6 has to cover the highest slot in the id table, or the casts below read
        // unfilled entries.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.linearLayoutContent = (LinearLayout) bindings[2];
        this.maskView = (FrameLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's tag after mapping; setRootTag then links this binding to the root
        // view.
        this.rootLayout.setTag(null);
        this.recyclerViewColors = (RecyclerView) bindings[4];
        this.recyclerViewProduct = (RecyclerView) bindings[3];
        this.textViewCancel = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used; any nonzero value leaves hasPendingBindings returning true.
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
        // This layout declares no variables, so every id is rejected.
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
            // Resets the flags under the lock; nothing else runs because no view here takes bound
            // data.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static PopupProductOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopupProductOptionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PopupProductOptionBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.popup_product_option, root, attachToRoot, bindingComponent);
    }
    public static PopupProductOptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PopupProductOptionBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then goes through bind so the tag check still
        // applies.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.popup_product_option, null, false), bindingComponent);
    }
    public static PopupProductOptionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PopupProductOptionBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag or one from another layout fails this check, and bind throws rather than
        // casting the wrong views.
        if (!"layout/popup_product_option_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupProductOptionBinding(bindingComponent, view);
    }
}
