/*
 * Binds the sticker package screen, a FrameLayout root wrapping a LinearLayout that holds an
 * included toolbar, along with a banner image, a download button, name, author, price and
 * description texts, a RecyclerView and a ProgressBar. Thirteen slots are filled by mapBindings
 * from the static include and id tables, then cast into fields whose types must match the layout.
 * Rebinding is driven by mDirtyFlags under the instance lock: invalidateAll sets the full-refresh
 * bit, a toolbar change sets bit 1, and executeBindings clears both before flushing the toolbar.
 * The static inflate overloads either delegate to DataBindingUtil or inflate parentless and pass
 * through bind(), which checks the root's tag.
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

import cn.com.dorlevex.app.R;

public class ActivityStickerPackageBinding extends ViewDataBinding {
    /**
     * Holds 13 slots. The toolbar include sits inside slot 1, the inner LinearLayout, and takes
     * slot 2, unlike layouts where it hangs off the root.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Each layout id maps to its array slot. For example R.id.text_view_name maps to 5, so the
     * constructor casts bindings[5] to TextView for textViewName.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView bannerImageView;
    public final Button downloadAllButton;
    public final IncludeToolbarBinding includeToolbar;
    public final TextView labelPrice;
    private final FrameLayout mboundView0;
    private final LinearLayout mboundView1;
    /**
     * Bit value 1 means the toolbar reported a change, and value 2 means invalidateAll was called.
     * The field is accessed only while holding the instance lock.
     */
    private long mDirtyFlags;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final TextView textViewAuthor;
    public final TextView textViewDescription;
    public final TextView textViewName;
    public final TextView textViewPrice;
    public final TextView textViewSeperator;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, new String[]{"include_toolbar"}, new int[]{2}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_image_view, 3);
        sViewsWithIds.put(R.id.download_all_button, 4);
        sViewsWithIds.put(R.id.text_view_name, 5);
        sViewsWithIds.put(R.id.text_view_seperator, 6);
        sViewsWithIds.put(R.id.text_view_author, 7);
        sViewsWithIds.put(R.id.label_price, 8);
        sViewsWithIds.put(R.id.text_view_price, 9);
        sViewsWithIds.put(R.id.text_view_description, 10);
        sViewsWithIds.put(R.id.recycler_view, 11);
        sViewsWithIds.put(R.id.progress_bar, 12);
    }

    public ActivityStickerPackageBinding(DataBindingComponent bindingComponent, View root) {
        // One observed local field, the toolbar binding, numbered 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // All bits start set until invalidateAll narrows the value to 2 a few lines below.
        this.mDirtyFlags = -1;
        // If the inflated layout places a different view type in a slot, the casts below fail with
        // ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.bannerImageView = (ImageView) bindings[3];
        this.downloadAllButton = (Button) bindings[4];
        this.includeToolbar = (IncludeToolbarBinding) bindings[2];
        this.labelPrice = (TextView) bindings[8];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Both unnamed containers get their tags cleared once mapBindings has read them.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBar = (ProgressBar) bindings[12];
        this.recyclerView = (RecyclerView) bindings[11];
        this.textViewAuthor = (TextView) bindings[7];
        this.textViewDescription = (TextView) bindings[10];
        this.textViewName = (TextView) bindings[5];
        this.textViewPrice = (TextView) bindings[9];
        this.textViewSeperator = (TextView) bindings[6];
        setRootTag(root);
        // Requests the first rebind, which also reaches the toolbar through its own invalidateAll.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        // Keeps the included binding in step, so a full refresh here also fully refreshes the
        // toolbar.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports true when either this binding or the toolbar has outstanding work, and false
        // only when both are clean.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts no variables, and every id returns false.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Any localFieldId other than 0 returns false, so only the toolbar can mark this
                // binding dirty.
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    // Sets bit 1 only. ORing preserves a pending full invalidation (value 2)
                    // instead of overwriting it.
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            // Snapshot and reset are done under the lock, so a concurrent change is not lost
            // between the read and the clear.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The toolbar's pending bindings run here, after this binding's flags are cleared.
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityStickerPackageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStickerPackageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the layout with the given parent and attach choice and cast
        // the result.
        return (ActivityStickerPackageBinding) DataBindingUtil.inflate(inflater, R.layout.activity_sticker_package, root, attachToRoot, bindingComponent);
    }

    public static ActivityStickerPackageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStickerPackageBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attachment, then binds directly.
        return bind(inflater.inflate(R.layout.activity_sticker_package, null, false), bindingComponent);
    }

    public static ActivityStickerPackageBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityStickerPackageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the tag "layout/activity_sticker_package_0" is accepted. A mismatched or null tag
        // ends in a RuntimeException naming the tag found.
        if ("layout/activity_sticker_package_0".equals(view.getTag())) {
            return new ActivityStickerPackageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
