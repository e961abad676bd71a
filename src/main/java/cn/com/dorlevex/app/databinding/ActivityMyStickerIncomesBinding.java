/*
 * Fills the sticker income header from an InwuStickerPackage: the sticker count, sale count and
 * sale amount each go into a private TextView as a string. setStickerPackage or setVariable stores
 * the package, marks bit 0x1 and requests a rebind. executeBindings then takes and clears the
 * flags under lock and rewrites all three texts whenever bit 0x1 or the full-invalidate bit 0x2 is
 * set. The toolbar and spinner are plain fields with no bound values.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binds the sticker incomes layout to an InwuStickerPackage: the header shows its sticker count, sales and income.
 */
public class ActivityMyStickerIncomesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar and spinner take slots 4 and 5 because slot 0 belongs to the root and slots
        // 1 to 3 to the three id-less text views. mapBindings is sized 6 to match.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.spinner, 5);
    }

    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    /**
     * Shows the sale amount in yuan with two decimals.
     */
    private final android.widget.TextView mboundView3;
    public final android.widget.Spinner spinner;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Null until set. A null package leaves all three header texts null.
     */
    private cn.com.dorlevex.app.model.InwuStickerPackage mStickerPackage;
    private long mDirtyFlags = -1;

    public ActivityMyStickerIncomesBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.spinner = (android.widget.Spinner) bindings[5];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks everything stale with bit 0x2, which the 0x3 mask in executeBindings accepts
            // just like the package bit.
            mDirtyFlags = 0x2L;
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
        switch (variableId) {
            // Matched by BR id so generic code can bind the package. An object of the wrong type
            // fails here at the cast.
            case cn.com.dorlevex.app.BR.stickerPackage:
                setStickerPackage((cn.com.dorlevex.app.model.InwuStickerPackage) variable);
                return true;
        }
        return false;
    }

    public void setStickerPackage(cn.com.dorlevex.app.model.InwuStickerPackage StickerPackage) {
        this.mStickerPackage = StickerPackage;
        synchronized (this) {
            // Set under the lock so it cannot interleave with executeBindings reading and clearing
            // the flags.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(cn.com.dorlevex.app.BR.stickerPackage);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.model.InwuStickerPackage getStickerPackage() {
        return mStickerPackage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The package is not observed, so changing its fields shows nothing until
        // setStickerPackage or invalidateAll runs again.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stickerPackageCount = null;
        java.lang.String stickerPackageSaleCount = null;
        java.lang.String stickerPackageSaleAmountYuan = null;
        // One read of the field keeps the three values from a single package for this pass.
        cn.com.dorlevex.app.model.InwuStickerPackage stickerPackage = mStickerPackage;

        if ((dirtyFlags & 0x3L) != 0) {
            if (stickerPackage != null) {
                // read stickerPackage.stickerCount, stickerPackage.saleCount, stickerPackage.saleAmount (in cents, shown in yuan)
                stickerPackageCount = java.lang.String.valueOf(stickerPackage.stickerCount);
                stickerPackageSaleCount = java.lang.String.valueOf(stickerPackage.saleCount);
                // Dividing as float keeps the cents, so 12345 gives 123.45 where dividing without
                // the cast would give 123. Locale.US fixes a point as the decimal separator, and
                // %.2f rounds to two places, so 5 prints as 0.05.
                stickerPackageSaleAmountYuan = java.lang.String.format(java.util.Locale.US, "%.2f", (float) stickerPackage.saleAmount / 100);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Counts appear as plain decimal strings, for example 7 becomes "7". With a null
            // package all three views receive null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, stickerPackageCount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stickerPackageSaleCount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, stickerPackageSaleAmountYuan);
        }
    }

    public static ActivityMyStickerIncomesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyStickerIncomesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMyStickerIncomesBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_my_sticker_incomes, root, attachToRoot, bindingComponent);
    }
    public static ActivityMyStickerIncomesBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyStickerIncomesBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_my_sticker_incomes, null, false), bindingComponent);
    }
    public static ActivityMyStickerIncomesBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyStickerIncomesBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag, or with no tag, is refused with a RuntimeException
        // naming the tag it found.
        if (!"layout/activity_my_sticker_incomes_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyStickerIncomesBinding(bindingComponent, view);
    }
}
