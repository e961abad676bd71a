/*
 * Binds the activity_goods_details layout to thirty typed fields plus a view-stub proxy and the
 * included toolbar binding. The static tables assign 31 slots: 0 is the root, 1 the toolbar
 * include, and 2 to 30 each come from one view id. The constructor casts the array returned by
 * mapBindings into the fields, and wraps the stub at slot 26 in a ViewStubProxy tied to this
 * binding. As in the simpler layouts, setVariable accepts nothing, and rebinding only flushes the
 * toolbar and, once inflated, the stub's binding. Instances come from inflate or bind, and bind
 * checks the layout tag first.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivityGoodsDetailsBinding extends ViewDataBinding {

    /**
     * Declares one include on the root, slot 0: include_toolbar, whose binding fills slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Thirty-one entries result from slot 0 for the root, slot 1 for the include and 29 id entries
     * for slots 2 to 30, each paired with a cast in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    
    /**
     * Declared as a FrameLayout, so the view with id btn_add_qrcode at slot 19 must be a
     * FrameLayout or the constructor's cast throws.
     */
    public final android.widget.FrameLayout btnAddQrcode;
    public final android.widget.Button btnAddToCart;
    public final android.widget.Button btnChangeQrcode;
    public final android.widget.Button btnDecreaseQuantity;
    public final android.widget.Button btnDesignBaseOnThis;
    public final android.widget.Button btnIncreaseQuantity;
    public final android.widget.Button btnRemoveQrcode;
    public final android.widget.Button btnSizeIntroduction;
    public final android.widget.LinearLayout changeQrcodeView;
    public final android.widget.LinearLayout commentInputRoot;
    public final android.widget.TextView designListGoodsPrice;
    public final android.widget.TextView designListGoodsPriceAmount;
    public final android.widget.TextView designListTotalPrice;
    public final android.widget.TextView designerName;
    public final android.widget.LinearLayout goodsAttrs;
    public final android.widget.TableLayout goodsDesignList;
    public final android.widget.TextView goodsDiscountPrice;
    public final android.widget.TextView goodsName;
    public final android.widget.TextView goodsPrice;
    public final cn.com.dorlevex.app.databinding.IncludeToolbarBinding includeToolbar;
    /**
     * A proxy rather than a view, since the stub is replaced once inflated; before that its
     * binding is null.
     */
    public final android.databinding.ViewStubProxy listViewStub;
    /**
     * The root view at slot 0 is held privately, used only to clear its tag.
     */
    private final android.widget.LinearLayout mboundView0;
    public final android.widget.TextView productCategoryName;
    public final cn.com.dorlevex.app.view.customview.FlowRadioGroup products;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.ScrollView scrollView;
    public final android.widget.ImageView selectedQrcode;
    public final android.widget.TextView selectedQrcodeCreatedDate;
    public final android.widget.TextView selectedQrcodeName;
    public final android.widget.TextView selectedQuantity;
    public final cn.com.dorlevex.app.view.customview.WorkPreviewView workPreview;
    
    /**
     * Bit 0x1 marks a toolbar change and bit 0x2 a full invalidation. The initial -1 sets all bits
     * so the binding is pending from construction.
     */
    private long mDirtyFlags = -1L;
    public ActivityGoodsDetailsBinding(DataBindingComponent bindingComponent, View root) {
        // One observable field slot is reserved; local id 0 is the included toolbar, handled in
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Length 31 matches the largest index, 30 for btn_add_to_cart, plus one. Adding an id to
        // the static table needs this length and the IncludedLayouts size raised together.
        final Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.btnAddQrcode = (android.widget.FrameLayout) bindings[19];
        this.btnAddToCart = (android.widget.Button) bindings[30];
        this.btnChangeQrcode = (android.widget.Button) bindings[25];
        this.btnDecreaseQuantity = (android.widget.Button) bindings[12];
        this.btnDesignBaseOnThis = (android.widget.Button) bindings[29];
        this.btnIncreaseQuantity = (android.widget.Button) bindings[14];
        this.btnRemoveQrcode = (android.widget.Button) bindings[24];
        this.btnSizeIntroduction = (android.widget.Button) bindings[4];
        this.changeQrcodeView = (android.widget.LinearLayout) bindings[21];
        this.commentInputRoot = (android.widget.LinearLayout) bindings[28];
        this.designListGoodsPrice = (android.widget.TextView) bindings[16];
        this.designListGoodsPriceAmount = (android.widget.TextView) bindings[17];
        this.designListTotalPrice = (android.widget.TextView) bindings[18];
        this.designerName = (android.widget.TextView) bindings[8];
        this.goodsAttrs = (android.widget.LinearLayout) bindings[11];
        this.goodsDesignList = (android.widget.TableLayout) bindings[15];
        this.goodsDiscountPrice = (android.widget.TextView) bindings[6];
        this.goodsName = (android.widget.TextView) bindings[5];
        this.goodsPrice = (android.widget.TextView) bindings[7];
        this.includeToolbar = (cn.com.dorlevex.app.databinding.IncludeToolbarBinding) bindings[1];
        // The raw ViewStub at slot 26 is wrapped. setContainingBinding lets the proxy attach the
        // binding it creates on inflation to this one, so its pending work can be flushed from
        // here.
        this.listViewStub = new android.databinding.ViewStubProxy((android.view.ViewStub) bindings[26]);
        this.listViewStub.setContainingBinding(this);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's layout tag makes a second bind on this view throw, because the tag
        // check then sees null.
        this.mboundView0.setTag(null);
        this.productCategoryName = (android.widget.TextView) bindings[9];
        this.products = (cn.com.dorlevex.app.view.customview.FlowRadioGroup) bindings[10];
        this.progressBar = (android.widget.ProgressBar) bindings[27];
        this.scrollView = (android.widget.ScrollView) bindings[2];
        this.selectedQrcode = (android.widget.ImageView) bindings[20];
        this.selectedQrcodeCreatedDate = (android.widget.TextView) bindings[23];
        this.selectedQrcodeName = (android.widget.TextView) bindings[22];
        this.selectedQuantity = (android.widget.TextView) bindings[13];
        this.workPreview = (cn.com.dorlevex.app.view.customview.WorkPreviewView) bindings[3];
        // The binding is recorded on the root before invalidateAll requests the first rebind.
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Overwriting with 0x2 discards a pending 0x1, since a full pass also covers the toolbar. The
     * toolbar is invalidated directly, but the stub is not.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        includeToolbar.invalidateAll();
        requestRebind();
    }
    /**
     * Reports pending work from this binding's flags or the toolbar's. The stub's binding is not
     * consulted here.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    /**
     * Returns false for every id, so no data can be bound through this class.
     */
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeToolb((cn.com.dorlevex.app.databinding.IncludeToolbarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 sets bit 0x1 and returns true, so the base class requests a rebind. Any other
     * field id leaves the flags alone and returns false.
     */
    private boolean onChangeIncludeToolb(cn.com.dorlevex.app.databinding.IncludeToolbarBinding IncludeToolbar, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying then zeroing the flags under the lock means a change arriving during the pass
        // sets new bits rather than being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // No view here has bound expressions, so the pass only flushes child bindings: first the
        // toolbar, then the stub.
        includeToolbar.executePendingBindings();
    // getBinding is null until the stub has been inflated with a layout that produced a binding,
    // so this check skips the stub before then.
    if (listViewStub.getBinding() != null) {
        listViewStub.getBinding().executePendingBindings();
    }
    }
    public static ActivityGoodsDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGoodsDetailsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root, optionally attaching it, and returns the
        // binding typed for this layout.
        return (ActivityGoodsDetailsBinding)DataBindingUtil.<ActivityGoodsDetailsBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.activity_goods_details, root, attachToRoot, bindingComponent);
    }
    public static ActivityGoodsDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGoodsDetailsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent and no attach, the inflated root is passed to bind, which performs the
        // tag check.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.activity_goods_details, null, false), bindingComponent);
    }
    public static ActivityGoodsDetailsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityGoodsDetailsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/activity_goods_details_0" is accepted. Any other tag, or
        // none, throws a RuntimeException that shows the tag found, instead of causing a
        // NullPointerException.
        if (!"layout/activity_goods_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGoodsDetailsBinding(bindingComponent, view);
    }
    static {
        // The size 31 equals the binding array length used in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(31);
        sIncludes.setIncludes(0, 
            new String[] {"include_toolbar"},
            new int[] {1},
            new int[] {cn.com.dorlevex.app.R.layout.include_toolbar});
        // Each put gives an id its slot. For example, progress_bar lands in slot 27, which the
        // constructor casts to ProgressBar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.scroll_view, 2);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.work_preview, 3);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_size_introduction, 4);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.goods_name, 5);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.goods_discount_price, 6);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.goods_price, 7);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.designer_name, 8);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.product_category_name, 9);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.products, 10);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.goods_attrs, 11);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_decrease_quantity, 12);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.selected_quantity, 13);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_increase_quantity, 14);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.goods_design_list, 15);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.design_list_goods_price, 16);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.design_list_goods_price_amount, 17);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.design_list_total_price, 18);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_add_qrcode, 19);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.selected_qrcode, 20);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.change_qrcode_view, 21);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.selected_qrcode_name, 22);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.selected_qrcode_created_date, 23);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_remove_qrcode, 24);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_change_qrcode, 25);
        // Slot 26 is the ViewStub that the constructor wraps in listViewStub.
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.list_view_stub, 26);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.progress_bar, 27);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.comment_input_root, 28);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_design_base_on_this, 29);
        sViewsWithIds.put(cn.com.dorlevex.app.R.id.btn_add_to_cart, 30);
    }
}
