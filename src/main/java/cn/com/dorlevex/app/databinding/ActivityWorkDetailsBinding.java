/*
 * Binds the work details screen layout, which declares no variables. It looks up a comment input
 * row made of a LinearLayout, an EditText and an ImageButton, plus the view with id
 * include_recycler_view, typed only as View, and an included toolbar. Rebind work goes to the
 * toolbar's binding. In mDirtyFlags, bit 0x1 marks a change reported by the toolbar binding and
 * 0x2 marks invalidateAll. executeBindings clears both bits and then runs the toolbar's pending
 * bindings. Instances come from the static inflate and bind methods.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityWorkDetailsBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes =
        new android.databinding.ViewDataBinding.IncludedLayouts(6);
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 holds the include_toolbar layout, whose binding object sits in slot
        // 1. The four views found by id take slots 2 to 5.
        sIncludes.setIncludes(0,
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.comment_input_root, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.comment_input, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_post_reply, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.include_recycler_view, 5);
    }
    // views
    public final android.widget.ImageButton btnPostReply;
    public final android.widget.EditText commentInput;
    public final android.widget.LinearLayout commentInputRoot;
    private final android.widget.LinearLayout mboundView0;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;
    /**
     * Typed as a plain View, so callers must cast it before using anything more specific.
     */
    public final View includeRecyclerView;

    public ActivityWorkDetailsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observed local field, id 0, which is the included toolbar binding.
        super(bindingComponent, root, 1);
        // Six slots, 0 to 5, matching the IncludedLayouts table.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Each cast relies on the static slot table; for example, slot 4 must hold the view with
        // id btn_post_reply.
        this.btnPostReply = (android.widget.ImageButton) bindings[4];
        this.commentInput = (android.widget.EditText) bindings[3];
        this.commentInputRoot = (android.widget.LinearLayout) bindings[2];
        // includeRecyclerView reads slot 5, the included list view; mboundView0 reads the root.
        this.includeRecyclerView = (View) bindings[5];
        // The included view's tag is cleared here and the root's through mboundView0 below.
        this.includeRecyclerView.setTag(null);
        // The toolbar's binding object comes from slot 1, as set up by setIncludes.
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, then invalidateAll queues the first bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2, dropping other pending bits, and also invalidates the toolbar so
                // both rebind on the next pass.
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts too, since executeBindings drives it.
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused with false.
        boolean variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled; any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolb((cn.com.dorlevex.app.databinding.IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeToolb(cn.com.dorlevex.app.databinding.IncludeToolbarBinding IncludeToolb, int fieldId) {
        // Field id 0 from the toolbar binding sets 0x1; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared in one locked step, but none of the comment views or the
        // list view depend on them; only the toolbar's bindings run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        includeToolbar.executePendingBindings();
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Overloads without a component use the default one. Those taking a parent inflate through
     * DataBindingUtil; the others inflate with no parent and pass through bind.
     */
    public static ActivityWorkDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWorkDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityWorkDetailsBinding)android.databinding.DataBindingUtil.<ActivityWorkDetailsBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_work_details, root, attachToRoot, bindingComponent);
    }
    public static ActivityWorkDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWorkDetailsBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_work_details, null, false), bindingComponent);
    }
    public static ActivityWorkDetailsBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWorkDetailsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view is tagged as the root of activity_work_details.
        if (!"layout/activity_work_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWorkDetailsBinding(bindingComponent, view);
    }
}
