/*
 * Gives typed access to the remix style popup: a mask, a content column, a title, a recycler view
 * and a cancel text, none of them bound to data. mapBindings fills a 6-slot array from the id
 * table, the root taking slot 0, and the constructor casts each slot into its field. The dirty
 * flag starts at -1 and invalidateAll resets it to 0x1, leaving a rebind pending until
 * executeBindings clears it; that method writes to no view. The bind methods check the root's
 * layout tag before the constructor runs.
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

public class PopupRemixStyleBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nothing is included from other layouts, so null goes to mapBindings.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each view id maps to its slot; slots 1 to 5 plus the root in slot 0 need the array of 6
        // used in the constructor.
        sViewsWithIds.put(R.id.mask_view, 1);
        sViewsWithIds.put(R.id.linear_layout_content, 2);
        sViewsWithIds.put(R.id.text_view_title, 3);
        sViewsWithIds.put(R.id.recycler_view_styles, 4);
        sViewsWithIds.put(R.id.text_view_cancel, 5);
    }
    public final LinearLayout linearLayoutContent;
    public final FrameLayout maskView;
    private final RelativeLayout rootLayout;
    public final RecyclerView recyclerViewStyles;
    public final TextView textViewCancel;
    public final TextView textViewTitle;
    private long mDirtyFlags = -1L;

    public PopupRemixStyleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 6 must cover the highest slot in the id table, or the casts below read unfilled
        // entries.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.linearLayoutContent = (LinearLayout) bindings[2];
        this.maskView = (FrameLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then links this binding to the
        // root view.
        this.rootLayout.setTag(null);
        this.recyclerViewStyles = (RecyclerView) bindings[4];
        this.textViewCancel = (TextView) bindings[5];
        this.textViewTitle = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit in use; any nonzero value means a rebind is still pending.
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
        // No variables exist for this layout, so every id returns false.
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
            // Clears the flags under the lock; no view is touched because nothing here is bound to
            // data.
            mDirtyFlags = 0;
        }
    }
    public static PopupRemixStyleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PopupRemixStyleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PopupRemixStyleBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.popup_remix_style, root, attachToRoot, bindingComponent);
    }
    public static PopupRemixStyleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PopupRemixStyleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, then passes through bind so the tag check
        // runs.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.popup_remix_style, null, false), bindingComponent);
    }
    public static PopupRemixStyleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PopupRemixStyleBinding bind(View view, DataBindingComponent bindingComponent) {
        // A missing or mismatched tag fails this check, and bind throws instead of wrapping a view
        // from another layout.
        if (!"layout/popup_remix_style_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PopupRemixStyleBinding(bindingComponent, view);
    }
}
