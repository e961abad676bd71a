/*
 * Wraps the verify_code_edit_text layout, a LinearLayout root holding the code EditText and the
 * send Button, and exposes both views as public fields. A binding is created through inflate or
 * bind, and both routes end in the constructor. The constructor looks the views up once through
 * mapBindings and marks the binding dirty. The layout has no variables or observed fields, so
 * executeBindings only clears that dirty state.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the verify code row of the edit form: the code field and its send button.
 */
public class VerifyCodeEditTextBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array that mapBindings returns. Slot 0 is
     * the root, so the field takes slot 1 and the button slot 2; these must match the indices cast
     * in the constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.verify_code, 1);
        sViewsWithIds.put(R.id.btn_get_verify_code, 2);
    }

    public final android.widget.Button btnGetVerifyCode;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.EditText verifyCode;
    /**
     * Starts as -1, with every bit set. The constructor's invalidateAll narrows it to 0x1, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;

    public VerifyCodeEditTextBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 3 is the array size: the root plus the two views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.btnGetVerifyCode = (android.widget.Button) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout marker tag that bind checked on this root view.
        this.mboundView0.setTag(null);
        this.verifyCode = (android.widget.EditText) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the same lock that hasPendingBindings and executeBindings use to read it.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused.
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
            // The flags are taken and cleared under the lock, but with no expressions there is
            // nothing to apply.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static VerifyCodeEditTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static VerifyCodeEditTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (VerifyCodeEditTextBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.verify_code_edit_text, root, attachToRoot, bindingComponent);
    }
    public static VerifyCodeEditTextBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static VerifyCodeEditTextBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root gets no layout params from a container. bind then
        // checks the marker tag.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.verify_code_edit_text, null, false), bindingComponent);
    }
    public static VerifyCodeEditTextBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static VerifyCodeEditTextBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this marker. Any other view throws a
        // RuntimeException naming the tag it found.
        if (!"layout/verify_code_edit_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VerifyCodeEditTextBinding(bindingComponent, view);
    }
}
