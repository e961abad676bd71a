/*
 * Binds the user details screen layout. It looks up the layout's views once, holds a
 * UserDetailsViewModel, and passes that model's user to the included header binding. Changes
 * arrive through setViewModel or onFieldChange. These only set bits in mDirtyFlags and request a
 * rebind; executeBindings later takes and clears the bits and decides whether the header needs its
 * user again. Bit 0x1 means the model was replaced or changed as a whole, 0x2 that the header
 * binding reported a change, 0x4 that the user property changed, and 0x8 that invalidateAll ran.
 * The static inflate and bind methods build instances.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityUserDetailsBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        new android.databinding.ViewDataBinding.IncludedLayouts(11);
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The view in binding slot 1 holds one include_user_header layout, and that layout's
        // binding object goes in slot 2.
        sIncludes.setIncludes(1,
            new String[] {"include_user_header"},
            new int[] {2},
            new int[] {cn.com.dorlevex.app.R.layout.include_user_header});
        // Slots 0 to 2 hold the root, the collapsing layout and the included header, so the views
        // found by id start at slot 3 and run to 10, for 11 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.nested_scroll_view, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.spinner, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.recycler_view, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.app_bar, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.collapsing_toolbar, 8);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.toolbar, 9);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.progress_bar, 10);
    }
    // views
    public final me.henrytao.smoothappbarlayout.SmoothAppBarLayout appBar;
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbar;
    /**
     * In this class these two views are used only to clear their tags in the constructor.
     */
    private final android.widget.FrameLayout mboundView0;
    private final me.henrytao.smoothappbarlayout.SmoothCollapsingToolbarLayout mboundView1;
    public final me.henrytao.smoothappbarlayout.widget.NestedScrollView nestedScrollView;
    public final android.widget.ProgressBar progressBar;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.widget.Spinner spinner;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final android.support.v7.widget.Toolbar toolbar;
    public final cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding includeUserHeader;
    // variables
    private cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel mViewModel;

    public ActivityUserDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the count of observed local fields: 0 is the view model and 1 the header
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Each cast below reads the slot fixed in the static block; for example, slot 7 holds the
        // view with id app_bar.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.appBar = (me.henrytao.smoothappbarlayout.SmoothAppBarLayout) bindings[7];
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[8];
        this.includeUserHeader = (cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding) bindings[2];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Tags are cleared once mapping is done; bind checks the root's tag before it calls this
        // constructor.
        this.mboundView0.setTag(null);
        this.mboundView1 = (me.henrytao.smoothappbarlayout.SmoothCollapsingToolbarLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nestedScrollView = (me.henrytao.smoothappbarlayout.widget.NestedScrollView) bindings[4];
        this.progressBar = (android.widget.ProgressBar) bindings[10];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[6];
        this.spinner = (android.widget.Spinner) bindings[5];
        this.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[3];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[9];
        // Stores this binding on the root view, then invalidateAll queues the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns 0x8 rather than ORing it, so any pending bits are dropped. 0x8
                // falls inside the 0xd mask, so the next pass re-reads the user, and the header is
                // invalidated as well.
                mDirtyFlags = 0x8L;
        }
        includeUserHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the header counts too, because executeBindings also drives the
        // header.
        if (includeUserHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 5 is accepted; any other id returns false and changes nothing. A value
        // of another type passed under id 5 fails the cast.
        boolean variableSet = true;
            // 5: viewModel
            if (5 == variableId) {
                setViewModel((cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel) variable);
            }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel ViewModel) {
        // Moves the listener at local field 0 to the new model before storing it, so that model's
        // property changes reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 lies inside the 0xd mask, so the next pass calls getUser on the new model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a rebind is needed; an unknown local field id
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel) object, fieldId);
            case 1 :
                return onChangeIncludeUserH((cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel ViewModel, int fieldId) {
        // 0: whole view model changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 4: user property changed
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other property ids of the view model are ignored and cause no rebind.
        return false;
    }
    private boolean onChangeIncludeUserH(cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding IncludeUserH, int fieldId) {
        // Sets 0x2, which lies outside the 0xd mask. The header's own pending work still runs, but
        // its user is not set again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags in one locked step, so a change that arrives during this pass
        // sets new bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.com.dorlevex.app.viewmodel.user.UserDetailsViewModel viewModel = mViewModel;
        cn.com.dorlevex.app.model.InwuUser viewModelUser = null;

        // 0xd is 0x1 | 0x4 | 0x8. After a user property change, dirtyFlags is 0x4 and 0x4 & 0xd is
        // 4, so the user is read. After only a header change, 0x2 & 0xd is 0 and both blocks are
        // skipped.
        if (((dirtyFlags & 0xdL) != 0)) {
                if (viewModel != null) {
                    viewModelUser = viewModel.getUser();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.includeUserHeader.setUser(viewModelUser);
        }
        // Runs on every pass, whatever bits were set, so the header applies a user it was just
        // given in the same pass.
        includeUserHeader.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overloads without a component use the default DataBindingComponent. Those taking a parent go
     * through DataBindingUtil; the others inflate with no parent and pass the view to bind.
     */
    public static ActivityUserDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityUserDetailsBinding)android.databinding.DataBindingUtil.<ActivityUserDetailsBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_user_details, root, attachToRoot, bindingComponent);
    }
    public static ActivityUserDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserDetailsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_user_details, null, false), bindingComponent);
    }
    public static ActivityUserDetailsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUserDetailsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of activity_user_details is accepted; any other tag, or
        // none, throws.
        if (!"layout/activity_user_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUserDetailsBinding(bindingComponent, view);
    }
}
