/*
 * Holds typed references to the views of the filter toolbar layout: a left button area, a right
 * area, three seek bars and an item list. The static factories either inflate the layout or wrap a
 * view that is already inflated, and both routes end in the constructor. The constructor looks
 * each view up once by slot number and then schedules a first binding pass. The layout declares no
 * variables and observes nothing, so the dirty flags only record whether that pass has run.
 */
package cn.com.dorlevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;

public class FragmentFilterToolbarBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root, so
     * the highest slot here, 8, gives the size of 9 used below.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.left_view, 1);
        sViewsWithIds.put(R.id.left_button, 2);
        sViewsWithIds.put(R.id.right_view, 3);
        sViewsWithIds.put(R.id.hsb_toolbar, 4);
        sViewsWithIds.put(R.id.seek_bar_brightness, 5);
        sViewsWithIds.put(R.id.seek_bar_saturation, 6);
        sViewsWithIds.put(R.id.seek_bar_hue, 7);
        sViewsWithIds.put(R.id.recycler_view_items, 8);
    }
    // views
    public final android.widget.LinearLayout hsbToolbar;
    public final android.widget.ImageButton leftButton;
    public final android.widget.FrameLayout leftView;
    private final android.widget.LinearLayout mboundView0;
    public final android.support.v7.widget.RecyclerView recyclerViewItems;
    public final android.widget.FrameLayout rightView;
    public final android.widget.SeekBar seekBarBrightness;
    public final android.widget.SeekBar seekBarHue;
    public final android.widget.SeekBar seekBarSaturation;

    public FragmentFilterToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the inflated tree once and puts each listed view at its slot; the casts below must
        // match the view types in the layout, or they throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.hsbToolbar = (android.widget.LinearLayout) bindings[4];
        this.leftButton = (android.widget.ImageButton) bindings[2];
        this.leftView = (android.widget.FrameLayout) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag, which carried the layout marker that bind() checks, so a
        // second bind() on this same view would throw.
        this.mboundView0.setTag(null);
        this.recyclerViewItems = (android.support.v7.widget.RecyclerView) bindings[8];
        this.rightView = (android.widget.FrameLayout) bindings[3];
        this.seekBarBrightness = (android.widget.SeekBar) bindings[5];
        this.seekBarHue = (android.widget.SeekBar) bindings[7];
        this.seekBarSaturation = (android.widget.SeekBar) bindings[6];
        setRootTag(root);
        // Bit 0x1 is the only flag; hasPendingBindings reports true until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
     * The layout declares no variables, so every id is refused.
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
        // Taking and clearing the flags under the lock is the whole pass; with nothing to set on
        // the views, its only effect is that hasPendingBindings turns false.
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
    public static FragmentFilterToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFilterToolbarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentFilterToolbarBinding>inflate(inflater, R.layout.fragment_filter_toolbar, root, attachToRoot, bindingComponent);
    }
    public static FragmentFilterToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFilterToolbarBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then still passes the root through bind()
        // and its marker check.
        return bind(inflater.inflate(R.layout.fragment_filter_toolbar, null, false), bindingComponent);
    }
    public static FragmentFilterToolbarBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentFilterToolbarBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with this layout's marker; any other tag, including null,
        // ends in a RuntimeException that quotes the tag found.
        if ("layout/fragment_filter_toolbar_0".equals(view.getTag())) {
            return new FragmentFilterToolbarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

}
