/*
 * Fills the work income header from an InwuProductCategory: the work count, sale count and sale
 * amount each become text in one of three private TextViews. setCategory or setVariable stores the
 * category, raises bit 0x1 and schedules a rebind. executeBindings later takes and clears the
 * flags under lock and writes the three strings when bit 0x1 or the full-invalidate bit 0x2 is
 * present. The toolbar and spinner are plain fields with no bound values.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binds the work incomes layout to an InwuProductCategory: the header shows its work count, sales and income.
 */
public class ActivityMyWorkIncomesBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 and 5 follow the root at 0 and the three id-less text views at 1 to 3. The size
        // 6 passed to mapBindings must cover all of them.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.spinner, 5);
    }

    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    public final android.widget.Spinner spinner;
    public final android.support.v7.widget.Toolbar toolbar;
    /**
     * Null until setCategory runs. While it is null, executeBindings passes null to all three
     * header views.
     */
    private cn.com.dorlevex.app.model.InwuProductCategory mCategory;
    /**
     * Starts with every bit set, so hasPendingBindings is true before invalidateAll narrows it to
     * 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityMyWorkIncomesBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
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
            // Any other variable id falls through and returns false, leaving the category
            // untouched.
            case cn.com.dorlevex.app.BR.category:
                setCategory((cn.com.dorlevex.app.model.InwuProductCategory) variable);
                return true;
        }
        return false;
    }

    public void setCategory(cn.com.dorlevex.app.model.InwuProductCategory Category) {
        // There is no equality check, so setting the same category again still marks it dirty and
        // rebinds, which lets a caller refresh the header after changing the category's fields.
        this.mCategory = Category;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(cn.com.dorlevex.app.BR.category);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.model.InwuProductCategory getCategory() {
        return mCategory;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The category is not observed, so changing its fields does nothing until setCategory or
        // invalidateAll is called again.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String categoryCount = null;
        java.lang.String categorySaleCount = null;
        java.lang.String categorySaleAmountYuan = null;
        // Copied to a local once so a concurrent setCategory cannot mix values from two categories
        // in one pass.
        cn.com.dorlevex.app.model.InwuProductCategory category = mCategory;

        if ((dirtyFlags & 0x3L) != 0) {
            if (category != null) {
                // read category.workCount, category.saleCount, category.saleAmount (in cents, shown in yuan)
                categoryCount = java.lang.String.valueOf(category.workCount);
                categorySaleCount = java.lang.String.valueOf(category.saleCount);
                // The float cast keeps the cents: 250 becomes 2.5 and prints as 2.50, while 0
                // prints as 0.00. Locale.US keeps a point as the separator whatever the device
                // locale.
                categorySaleAmountYuan = java.lang.String.format(java.util.Locale.US, "%.2f", (float) category.saleAmount / 100);
            }
        }
        // Flags 0x1, 0x2 or 0x3 each share a bit with 0x3 and trigger the writes. A value of 0
        // means nothing changed, and the views keep their text.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, categoryCount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, categorySaleCount);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, categorySaleAmountYuan);
        }
    }

    public static ActivityMyWorkIncomesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyWorkIncomesBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMyWorkIncomesBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_my_work_incomes, root, attachToRoot, bindingComponent);
    }
    public static ActivityMyWorkIncomesBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyWorkIncomesBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_my_work_incomes, null, false), bindingComponent);
    }
    public static ActivityMyWorkIncomesBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyWorkIncomesBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view throws before a binding is built.
        if (!"layout/activity_my_work_incomes_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyWorkIncomesBinding(bindingComponent, view);
    }
}
