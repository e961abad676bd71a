/*
 * Binds the home screen layout, where one inner linear layout hosts four included sections next to
 * a swipe-to-refresh container, a works list, a category tab strip and a category list. Each
 * included section has its own binding object. Invalidating, checking for pending work and
 * executing a pass are all passed on to those four children. A child reporting a change sets one
 * bit in this object's dirty flags. This class sets no view values itself, so its pass only clears
 * those bits and then runs the children.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;

public class FragmentHomeBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: root 0, the hosting linear layout 1, the four included bindings 2 to 5 and
        // the four id'd views 6 to 9.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        // The names, slots and layout ids line up by position, so slot 2 is the banners layout and
        // slot 5 the hot designers layout; adding a section means changing all three arrays
        // together.
        sIncludes.setIncludes(1, 
            new String[] {"include_home_banners", "include_home_headline", "include_home_functions", "include_home_hot_designers"},
            new int[] {2, 3, 4, 5},
            new int[] {R.layout.include_home_banners,
                R.layout.include_home_headline,
                R.layout.include_home_functions,
                R.layout.include_home_hot_designers});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 6);
        sViewsWithIds.put(R.id.works_recycler_view, 7);
        sViewsWithIds.put(R.id.work_category_tabs, 8);
        sViewsWithIds.put(R.id.work_categories_recycler_view, 9);
    }
    // views
    public final cn.com.dorlevex.app.databinding.IncludeHomeBannersBinding homeBanners;
    public final cn.com.dorlevex.app.databinding.IncludeHomeFunctionsBinding homeFunctions;
    public final cn.com.dorlevex.app.databinding.IncludeHomeHeadlineBinding homeHeadline;
    public final cn.com.dorlevex.app.databinding.IncludeHomeHotDesignersBinding homeHotDesigners;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final android.support.v7.widget.RecyclerView workCategoriesRecyclerView;
    public final cn.com.dorlevex.app.view.customview.SlidingTabLayout workCategoryTabs;
    public final android.support.v7.widget.RecyclerView worksRecyclerView;

    public FragmentHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Reserves four observed local fields, ids 0 to 3, one per included binding, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // Slots 2 to 5 hold binding objects for the included layouts, not views.
        this.homeBanners = (cn.com.dorlevex.app.databinding.IncludeHomeBannersBinding) bindings[2];
        this.homeFunctions = (cn.com.dorlevex.app.databinding.IncludeHomeFunctionsBinding) bindings[4];
        this.homeHeadline = (cn.com.dorlevex.app.databinding.IncludeHomeHeadlineBinding) bindings[3];
        this.homeHotDesigners = (cn.com.dorlevex.app.databinding.IncludeHomeHotDesignersBinding) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) bindings[6];
        this.workCategoriesRecyclerView = (android.support.v7.widget.RecyclerView) bindings[9];
        this.workCategoryTabs = (cn.com.dorlevex.app.view.customview.SlidingTabLayout) bindings[8];
        this.worksRecyclerView = (android.support.v7.widget.RecyclerView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x10 marks a full rebind of this object; each child is invalidated as well, so the
     * children's own flags are set for their own views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        homeBanners.invalidateAll();
        homeHeadline.invalidateAll();
        homeFunctions.invalidateAll();
        homeHotDesigners.invalidateAll();
        requestRebind();
    }

    /**
     * True if this object or any child still has work; the checks stop at the first child that
     * does, in the order banners, headline, functions, hot designers.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (homeBanners.hasPendingBindings()) {
            return true;
        }
        if (homeHeadline.hasPendingBindings()) {
            return true;
        }
        if (homeFunctions.hasPendingBindings()) {
            return true;
        }
        if (homeHotDesigners.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No variables are declared for this layout, so every id is refused.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the child: 0 headline, 1 hot designers, 2 functions, 3 banners, an
        // order different from the slots 2 to 5 used in the constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeHeadline((cn.com.dorlevex.app.databinding.IncludeHomeHeadlineBinding) object, fieldId);
            case 1 :
                return onChangeHomeHotDesig((cn.com.dorlevex.app.databinding.IncludeHomeHotDesignersBinding) object, fieldId);
            case 2 :
                return onChangeHomeFunction((cn.com.dorlevex.app.databinding.IncludeHomeFunctionsBinding) object, fieldId);
            case 3 :
                return onChangeHomeBanners((cn.com.dorlevex.app.databinding.IncludeHomeBannersBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a change to the child as a whole, is handled: a headline change with field
     * id 0 ORs in 0x1 and returns true, while any other field id returns false and sets nothing.
     */
    private boolean onChangeHomeHeadline(cn.com.dorlevex.app.databinding.IncludeHomeHeadlineBinding homeHeadline, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for hot designers, with bit 0x2.
     */
    private boolean onChangeHomeHotDesig(cn.com.dorlevex.app.databinding.IncludeHomeHotDesignersBinding homeHotDesigners, int fieldId) {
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
    /**
     * Same rule for functions, with bit 0x4.
     */
    private boolean onChangeHomeFunction(cn.com.dorlevex.app.databinding.IncludeHomeFunctionsBinding homeFunctions, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for banners, with bit 0x8.
     */
    private boolean onChangeHomeBanners(cn.com.dorlevex.app.databinding.IncludeHomeBannersBinding homeBanners, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        // The flags are cleared under the lock, but no view of this layout depends on them; the
        // real work of a pass is in the children below.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each child runs its own pending pass, in the order banners, headline, functions, hot
        // designers, so one pass on this object brings every section up to date.
        homeBanners.executePendingBindings();
        homeHeadline.executePendingBindings();
        homeFunctions.executePendingBindings();
        homeHotDesigners.executePendingBindings();
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): HomeHeadline
        flag 1 (0x2L): HomeHotDesigners
        flag 2 (0x4L): HomeFunctions
        flag 3 (0x8L): HomeBanners
        flag 4 (0x10L): null
    flag mapping end*/
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentHomeBinding>inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent);
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with no parent gives a detached tree, and its root must still carry the marker
        // tag that bind() checks.
        return bind(inflater.inflate(R.layout.fragment_home, null, false), bindingComponent);
    }
    public static FragmentHomeBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted; any other tag throws a
        // RuntimeException that quotes it.
        if ("layout/fragment_home_0".equals(view.getTag())) {
            return new FragmentHomeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
