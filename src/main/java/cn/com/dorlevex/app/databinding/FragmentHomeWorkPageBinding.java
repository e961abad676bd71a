/*
 * Holds typed references to the views of the home work page layout: a work preview, the user's
 * rounded avatar and name, a like button and a details button. The factories inflate the layout or
 * wrap a view that is already inflated. The constructor looks each view up once by slot and then
 * schedules a single binding pass. With no variables and no observed fields, that pass only clears
 * the dirty flag.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;

public class FragmentHomeWorkPageBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids take slots 1 to 5 after the root at 0, which gives the array size of 6 used below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.work, 1);
        sViewsWithIds.put(R.id.work_user_avatar, 2);
        sViewsWithIds.put(R.id.work_user_name, 3);
        sViewsWithIds.put(R.id.btn_like, 4);
        sViewsWithIds.put(R.id.btn_work_details, 5);
    }
    // views
    public final android.widget.ImageView btnLike;
    public final android.widget.Button btnWorkDetails;
    private final android.widget.RelativeLayout mboundView0;
    public final cn.com.dorlevex.app.view.customview.WorkPreviewView work;
    public final com.makeramen.roundedimageview.RoundedImageView workUserAvatar;
    public final android.widget.TextView workUserName;

    public FragmentHomeWorkPageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed local fields are reserved, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnLike = (android.widget.ImageView) bindings[4];
        this.btnWorkDetails = (android.widget.Button) bindings[5];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout marker tag on the root once lookup is done, so bind() will not accept
        // this view a second time.
        this.mboundView0.setTag(null);
        this.work = (cn.com.dorlevex.app.view.customview.WorkPreviewView) bindings[1];
        this.workUserAvatar = (com.makeramen.roundedimageview.RoundedImageView) bindings[2];
        this.workUserName = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag and stands for a full rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refuses every id, since the layout declares no variables.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock is the whole pass; that is what makes
        // hasPendingBindings return false.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    public static FragmentHomeWorkPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeWorkPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentHomeWorkPageBinding>inflate(inflater, R.layout.fragment_home_work_page, root, attachToRoot, bindingComponent);
    }
    public static FragmentHomeWorkPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeWorkPageBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_home_work_page, null, false), bindingComponent);
    }
    public static FragmentHomeWorkPageBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeWorkPageBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Wraps the view only if its tag names this layout; otherwise it throws a RuntimeException
        // with the tag it found.
        if ("layout/fragment_home_work_page_0".equals(view.getTag())) {
            return new FragmentHomeWorkPageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
