/*
 * Binds the post-feedback layout, which has a root LinearLayout holding an included toolbar, a
 * confirm button and an EditText. The static tables tell mapBindings which slot of the bindings
 * array each view fills, and the constructor copies those slots into fields. This layout binds no
 * variables of its own, so a rebind only clears the dirty flags and forwards to the toolbar's
 * binding. Change notices from that child set bit 1 of mDirtyFlags.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.dorlevex.app.R;

public class ActivityPostFeedbackBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final Button btnConfirm;
    public final EditText feedback;
    public final IncludeToolbarBinding includeToolbar;
    /**
     * Bit 1 marks a toolbar change and bit 2 a full invalidation. The constructor starts it at -1
     * (all bits set) before invalidateAll replaces that with 2.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    static {
        sIncludes = new IncludedLayouts(4);
        // Slot 0 (the root) contains one include, tagged include_toolbar and inflated from
        // include_toolbar, whose binding lands in slot 1. The size of 4 covers slots 0 to 3.
        sIncludes.setIncludes(0, new String[]{"include_toolbar"}, new int[]{1}, new int[]{R.layout.include_toolbar});
        sViewsWithIds = new SparseIntArray();
        // These views are found by plain id rather than by binding tag, so they fill slots 2 and
        // 3.
        sViewsWithIds.put(R.id.btn_confirm, 2);
        sViewsWithIds.put(R.id.feedback, 3);
    }

    public ActivityPostFeedbackBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields. Field 0 is the included toolbar binding,
        // handled in onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnConfirm = (Button) bindings[2];
        this.feedback = (EditText) bindings[3];
        this.includeToolbar = (IncludeToolbarBinding) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag was only needed by bind() and mapBindings to locate it, so it is
        // cleared once mapped.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 2 already means everything is dirty, so a pending
            // toolbar bit adds nothing.
            this.mDirtyFlags = 2;
        }
        // The child keeps its own flags, so it has to be invalidated separately.
        this.includeToolbar.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Work is pending if either this binding or the included toolbar still has dirty flags.
        if (this.includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared for this layout, so every id is refused with false.
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludeToolb((IncludeToolbarBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeIncludeToolb(IncludeToolbarBinding IncludeToolbar, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the toolbar dirty. Other ids report no change.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // Flags are read and reset under the lock, so changes that arrive during the rebind
            // set fresh bits for the next pass.
            this.mDirtyFlags = 0;
        }
        this.includeToolbar.executePendingBindings();
    }

    public static ActivityPostFeedbackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPostFeedbackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding, attaching it to root only
        // when attachToRoot is true.
        return (ActivityPostFeedbackBinding) DataBindingUtil.inflate(inflater, (int) R.layout.activity_post_feedback, root, attachToRoot, bindingComponent);
    }

    public static ActivityPostFeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPostFeedbackBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind() checks the root's tag before constructing the
        // binding.
        return bind(inflater.inflate(R.layout.activity_post_feedback, null, false), bindingComponent);
    }

    public static ActivityPostFeedbackBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPostFeedbackBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag means the view is not this layout's root, so construction is
        // refused and the exception reports the tag that was found.
        if ("layout/activity_post_feedback_0".equals(view.getTag())) {
            return new ActivityPostFeedbackBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
