/*
 * Binds the user center screen: a coordinator layout with a collapsing app bar and toolbar, a
 * list, and an included user header whose binding receives the logged-in user. A
 * UserCenterViewModel set through setViewModel or setVariable is observed under local id 0, and
 * the header binding is observed under id 1. Changes from either one set bits in the dirty flags.
 * executeBindings reads the login user from the view model when bit 0x1, 0x4 or 0x8 is set and
 * hands it to the header. It then runs the header's own pending pass every time.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;

public class FragmentUserCenterBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots: root 0, the collapsing container 1, the header binding 2 and the four id'd
        // views 3 to 6.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        // The include sits inside slot 1 and lands in slot 2, so the cast below receives a
        // binding, not a view.
        sIncludes.setIncludes(1, 
            new String[] {"include_user_header"},
            new int[] {2},
            new int[] {R.layout.include_user_header});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.collapsing_toolbar, 5);
        sViewsWithIds.put(R.id.toolbar, 6);
    }
    // views
    public final me.henrytao.smoothappbarlayout.SmoothAppBarLayout appBar;
    public final android.support.design.widget.CollapsingToolbarLayout collapsingToolbar;
    public final cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding includeUserHeader;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    private final me.henrytao.smoothappbarlayout.SmoothCollapsingToolbarLayout mboundView1;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.Toolbar toolbar;
    // variables
    private cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel mViewModel;

    public FragmentUserCenterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observed local fields: 0 for the view model and 1 for the header binding.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.appBar = (me.henrytao.smoothappbarlayout.SmoothAppBarLayout) bindings[4];
        this.collapsingToolbar = (android.support.design.widget.CollapsingToolbarLayout) bindings[5];
        this.includeUserHeader = (cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding) bindings[2];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (me.henrytao.smoothappbarlayout.SmoothCollapsingToolbarLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 falls inside the 0xd mask of executeBindings, so the next pass pushes the
                // login user again even if the view model has not changed; the header is
                // invalidated too.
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
        // The header's pending work also counts, even when this object's own flags are clear.
        if (includeUserHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 5 is the id for viewModel; an object of another type under this id throws
            // ClassCastException, and any other id returns false and changes nothing.
            case 5 :
                setViewModel((cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel viewModel) {
        // Registers the new view model for change events at local id 0, replacing any earlier one,
        // before storing it; if it is null, the next pass hands the header a null user.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 was set just above, so the pass scheduled here reads the login user again from
        // the new model.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel) object, fieldId);
            case 1 :
                return onChangeIncludeUserH((cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel viewModel, int fieldId) {
        // Field id 0 is a change to the whole model and sets 0x1; field id 2 is the login user and
        // sets 0x4; other properties return false, since no view here depends on them.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 2: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeIncludeUserH(cn.com.dorlevex.app.databinding.IncludeUserHeaderBinding includeUserHeader, int fieldId) {
        // A whole-header change sets 0x2, which is outside the 0xd mask, so the user is not sent
        // again; the header's own pass still runs at the end of executeBindings.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.com.dorlevex.app.model.InwuUser viewModelLoginUser = null;
        cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel viewModel = mViewModel;

        // 0xd is 0x1, 0x4 and 0x8 combined. After only a header change the flags are 0x2, and 0x2
        // & 0xd is 0, so the user is neither read nor set. After a login user change they are 0x4,
        // the test passes and getLoginUser() is read. A null view model leaves the user null.
        if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    // read viewModel.loginUser
                    viewModelLoginUser = viewModel.getLoginUser();
                }
        }
        // Uses the same mask, so the header gets exactly the value read above, including null.
        if ((dirtyFlags & 0xdL) != 0) {
            this.includeUserHeader.setUser(viewModelLoginUser);
        }
        // Runs the header's pass right away, so its views show the user set above within this same
        // pass.
        includeUserHeader.executePendingBindings();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): includeUserHeader
        flag 2 (0x4L): viewModel.loginUser
        flag 3 (0x8L): null
    flag mapping end*/
    public static FragmentUserCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentUserCenterBinding>inflate(inflater, R.layout.fragment_user_center, root, attachToRoot, bindingComponent);
    }
    public static FragmentUserCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserCenterBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_user_center, null, false), bindingComponent);
    }
    public static FragmentUserCenterBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentUserCenterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted; any other tag throws a
        // RuntimeException.
        if ("layout/fragment_user_center_0".equals(view.getTag())) {
            return new FragmentUserCenterBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
