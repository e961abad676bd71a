/*
 * Wraps the view_work_share layout and exposes its nine id'd views. These are the share container,
 * a WorkPreviewView, a rounded avatar, a user name text, and five TextViews used as share buttons.
 * Creation runs through inflate or bind into the constructor. The constructor reads every view
 * from one mapBindings array of ten slots and then calls invalidateAll. No variables or observed
 * fields are declared, so binding work reduces to clearing the dirty flags.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import cn.com.dorlevex.app.R;

/**
 * Binding for the work share sheet: the shared card and the share buttons.
 */
public class ViewWorkShareBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each id gets the slot the constructor reads back: share_view is 1, work is 2,
        // user_avatar is 3, user_name is 4, and the share buttons run 5 to 9. Changing a number
        // here without changing the matching cast would hand a field the wrong view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.share_view, 1);
        sViewsWithIds.put(R.id.work, 2);
        sViewsWithIds.put(R.id.user_avatar, 3);
        sViewsWithIds.put(R.id.user_name, 4);
        sViewsWithIds.put(R.id.btn_share_to_wechat, 5);
        sViewsWithIds.put(R.id.btn_share_to_wechat_timeline, 6);
        sViewsWithIds.put(R.id.btn_share_to_weibo, 7);
        sViewsWithIds.put(R.id.btn_share_to_qq, 8);
        sViewsWithIds.put(R.id.btn_share_to_qzone, 9);
    }

    public final android.widget.TextView btnShareToQq;
    public final android.widget.TextView btnShareToQzone;
    public final android.widget.TextView btnShareToWechat;
    public final android.widget.TextView btnShareToWechatTimeline;
    public final android.widget.TextView btnShareToWeibo;
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.LinearLayout shareView;
    public final com.makeramen.roundedimageview.RoundedImageView userAvatar;
    public final android.widget.TextView userName;
    public final cn.com.dorlevex.app.view.customview.WorkPreviewView work;
    /**
     * -1 sets every bit. After construction it holds 0x1 until executeBindings zeroes it.
     */
    private long mDirtyFlags = -1;

    public ViewWorkShareBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 10 slots: index 0 for the root LinearLayout and 1 to 9 for the mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        // The share buttons are read as TextView, so the layout must declare them as TextView or
        // one of its subclasses.
        this.btnShareToQq = (android.widget.TextView) bindings[8];
        this.btnShareToQzone = (android.widget.TextView) bindings[9];
        this.btnShareToWechat = (android.widget.TextView) bindings[5];
        this.btnShareToWechatTimeline = (android.widget.TextView) bindings[6];
        this.btnShareToWeibo = (android.widget.TextView) bindings[7];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout marker tag is dropped once mapping is done.
        this.mboundView0.setTag(null);
        this.shareView = (android.widget.LinearLayout) bindings[1];
        // RoundedImageView comes from the makeramen library, and the layout must use that class
        // for user_avatar or this cast fails.
        this.userAvatar = (com.makeramen.roundedimageview.RoundedImageView) bindings[3];
        this.userName = (android.widget.TextView) bindings[4];
        this.work = (cn.com.dorlevex.app.view.customview.WorkPreviewView) bindings[2];
        setRootTag(root);
        // Marks the binding dirty so a first executeBindings is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single dirty bit. It is set under the lock that executeBindings uses to
            // clear it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Stays true until executeBindings resets the flags to 0.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false, as the layout has no declared variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes never trigger a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The copy into dirtyFlags is unused afterwards, since no binding expressions depend
            // on it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ViewWorkShareBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewWorkShareBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil builds the binding registered for
        // R.layout.view_work_share.
        return (ViewWorkShareBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.view_work_share, root, attachToRoot, bindingComponent);
    }
    public static ViewWorkShareBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ViewWorkShareBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // No parent is given, so layout params of a future container are not applied at inflation.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.view_work_share, null, false), bindingComponent);
    }
    public static ViewWorkShareBinding bind(android.view.View view) {
        // Uses the default DataBindingComponent set on DataBindingUtil, which may be null if none
        // was set.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ViewWorkShareBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying the marker layout/view_work_share_0 is accepted; a view with a null
        // or other tag throws.
        if (!"layout/view_work_share_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewWorkShareBinding(bindingComponent, view);
    }
}
