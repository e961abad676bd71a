/*
 * Exposes the views of the photo popup layout as typed fields: a mask, a content column, three
 * choice items, two separators and a cancel text, none of them bound to data. mapBindings fills a
 * 9-slot array from the id table, with the root in slot 0, and the constructor casts each slot
 * into its field. The dirty flag starts at -1 and invalidateAll resets it to 0x1, so a rebind
 * stays pending until executeBindings clears it, and that method writes to no view. The bind
 * methods reject a root whose layout tag does not match before constructing the binding.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;

public class PhotoPopupWindowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nothing is included from other layouts, so mapBindings gets null for includes.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps each view id to its slot; ids in slots 1 to 8, plus the root in slot 0, give the
        // array size of 9 used in the constructor.
        sViewsWithIds.put(R.id.mask_view, 1);
        sViewsWithIds.put(R.id.linear_layout_content, 2);
        sViewsWithIds.put(R.id.item_take_photo, 3);
        sViewsWithIds.put(R.id.separator1, 4);
        sViewsWithIds.put(R.id.item_import_library, 5);
        sViewsWithIds.put(R.id.separator2, 6);
        sViewsWithIds.put(R.id.item_no_picture, 7);
        sViewsWithIds.put(R.id.text_view_cancel, 8);
    }
    public final TextView itemImportLibrary;
    public final TextView itemNoPicture;
    public final TextView itemTakePhoto;
    public final LinearLayout linearLayoutContent;
    public final FrameLayout maskView;
    private final RelativeLayout rootLayout;
    public final View separator1;
    public final View separator2;
    public final TextView textViewCancel;
    private long mDirtyFlags = -1L;

    public PhotoPopupWindowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 9 must cover the highest slot in the id table, or the casts below read unfilled
        // entries.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.itemImportLibrary = (TextView) bindings[5];
        this.itemNoPicture = (TextView) bindings[7];
        this.itemTakePhoto = (TextView) bindings[3];
        this.linearLayoutContent = (LinearLayout) bindings[2];
        this.maskView = (FrameLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared; setRootTag then links this binding to the root view.
        this.rootLayout.setTag(null);
        this.separator1 = (View) bindings[4];
        this.separator2 = (View) bindings[6];
        this.textViewCancel = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding uses; any nonzero value means a rebind is pending.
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
        // No variables are declared for this layout, so every id returns false.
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
            // Clears the flags under the lock; no view is updated because nothing here is
            // data-bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static PhotoPopupWindowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PhotoPopupWindowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PhotoPopupWindowBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.photo_popup_window, root, attachToRoot, bindingComponent);
    }
    public static PhotoPopupWindowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PhotoPopupWindowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, then routes through bind so the tag check
        // runs.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.photo_popup_window, null, false), bindingComponent);
    }
    public static PhotoPopupWindowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PhotoPopupWindowBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or mismatched tag fails the check, and bind throws instead of building a binding
        // over the wrong layout.
        if (!"layout/photo_popup_window_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PhotoPopupWindowBinding(bindingComponent, view);
    }
}
