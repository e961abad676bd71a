/*
 * Connects the income screen's header to an InwuWallet, showing its balance and total as text in
 * two private TextViews. A caller sets the wallet with setWallet or setVariable, which marks bit
 * 0x1 dirty and asks for a rebind. executeBindings later reads the flags under lock, pulls the two
 * strings from the wallet and writes them. Bit 0x2 stands for a full invalidation set by the
 * constructor, so the first rebind also fills the header. The toolbar, avatar, badge and list are
 * public fields with no bound values.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binds the wallet layout to an InwuWallet: the header shows its balance and total income.
 */
public class ActivityMyIncomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The id'd views start at slot 3 because slot 0 holds the root and slots 1 and 2 hold the
        // two id-less text views that show wallet values.
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.user_avatar, 4);
        sViewsWithIds.put(R.id.designer_badge, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }

    public final android.widget.ImageView designerBadge;
    private final android.widget.FrameLayout mboundView0;
    /**
     * Shows the wallet balance. It has no id, so it is reached only through this field.
     */
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.Toolbar toolbar;
    public final com.makeramen.roundedimageview.RoundedImageView userAvatar;
    /**
     * Stays null until setWallet is called, and executeBindings then writes null to both header
     * texts.
     */
    private cn.com.dorlevex.app.model.InwuWallet mWallet;
    private long mDirtyFlags = -1;

    public ActivityMyIncomeBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.designerBadge = (android.widget.ImageView) bindings[5];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        this.userAvatar = (com.makeramen.roundedimageview.RoundedImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-invalidate bit, separate from the wallet bit 0x1, so either one
            // passes the 0x3 mask in executeBindings.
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
            // Lets generic code set the wallet by its BR id. Any other id returns false and
            // changes nothing.
            case cn.com.dorlevex.app.BR.wallet:
                setWallet((cn.com.dorlevex.app.model.InwuWallet) variable);
                return true;
        }
        return false;
    }

    public void setWallet(cn.com.dorlevex.app.model.InwuWallet Wallet) {
        // Any wallet marks the header dirty, including null or the same object again, because no
        // equality check skips the rebind.
        this.mWallet = Wallet;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's own wallet property before scheduling the rebind
        // that updates the views.
        notifyPropertyChanged(cn.com.dorlevex.app.BR.wallet);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.model.InwuWallet getWallet() {
        return mWallet;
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
        java.lang.String walletBalanceYuan = null;
        java.lang.String walletTotalYuan = null;
        // Reads the field once into a local so both strings come from the same wallet even if
        // setWallet runs meanwhile.
        cn.com.dorlevex.app.model.InwuWallet wallet = mWallet;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null wallet both strings stay null and are still written below, so the header
            // is cleared rather than left showing an older wallet.
            if (wallet != null) {
                // read wallet.balanceYuan, wallet.totalYuan
                walletBalanceYuan = wallet.getBalanceYuan();
                walletTotalYuan = wallet.getTotalYuan();
            }
        }
        // Example: flags are 0x1 after setWallet, 0x2 after invalidateAll, and 0x3 after both.
        // Each of these shares a bit with 0x3, so the texts are rewritten, while 0 skips the
        // write.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, walletBalanceYuan);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, walletTotalYuan);
        }
    }

    public static ActivityMyIncomeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyIncomeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityMyIncomeBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_my_income, root, attachToRoot, bindingComponent);
    }
    public static ActivityMyIncomeBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyIncomeBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_my_income, null, false), bindingComponent);
    }
    public static ActivityMyIncomeBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMyIncomeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view throws before a binding is built.
        if (!"layout/activity_my_income_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyIncomeBinding(bindingComponent, view);
    }
}
