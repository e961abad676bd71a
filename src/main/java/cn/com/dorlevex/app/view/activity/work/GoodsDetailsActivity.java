/*
 * Takes the work handed over as a sticky EventBus event, then fetches its context, the products
 * that can carry it. A product radio group fills from that context, and choosing a product
 * rebuilds the colour choices, the preview and the totals. The selection lives in
 * mSelectedProduct, mColorIndex, mQuantity and mQRCode, and the cart and design actions read all
 * four. Both action buttons stay disabled until a non-empty product list has arrived.
 */
package cn.com.dorlevex.app.view.activity.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityGoodsDetailsBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuProductAttribute;
import cn.com.dorlevex.app.model.InwuQRCode;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.model.InwuWorkContext;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.design.DesignWelcomeActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyQRCodesActivity;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 购买作品：选择商品、颜色和数量，可附加二维码视频，加入购物车；也可以以此作品为模板开始设计
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ActivityGoodsDetailsBinding mBinding;
    private InwuWork mWork;
    private InwuWorkContext mWorkContext;
    /**
     * Null until the first product button is checked in onWorkContextReady.
     */
    private InwuProduct mSelectedProduct;
    /**
     * Index into the chosen product's colour values; it is reset with every product change.
     */
    private int mColorIndex;
    private int mQuantity = 1;
    /**
     * Null when no QR video is attached; it is sent as the cart's qrcodeId.
     */
    private InwuQRCode mQRCode;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_goods_details);
        // Removing the sticky event uses it up, so an activity that is recreated finds none and
        // finishes at the null check below.
        mWork = EventBus.getDefault().removeStickyEvent(InwuWork.class);

        mBinding.btnSizeIntroduction.setOnClickListener(this);
        mBinding.btnDecreaseQuantity.setOnClickListener(this);
        mBinding.btnIncreaseQuantity.setOnClickListener(this);
        mBinding.btnAddQrcode.setOnClickListener(this);
        mBinding.btnChangeQrcode.setOnClickListener(this);
        mBinding.btnRemoveQrcode.setOnClickListener(this);
        mBinding.btnDesignBaseOnThis.setOnClickListener(this);
        mBinding.btnAddToCart.setOnClickListener(this);
        mBinding.goodsDiscountPrice.setVisibility(View.GONE);
        mBinding.btnSizeIntroduction.setVisibility(View.GONE);
        // Both stay disabled until onWorkContextReady has a product list to act on.
        mBinding.btnDesignBaseOnThis.setEnabled(false);
        mBinding.btnAddToCart.setEnabled(false);

        if (mWork == null) {
            finish();
            return;
        }
        mBinding.workPreview.setWork(mWork);
        mBinding.goodsName.setText(mWork.getName());
        if (mWork.getUser() != null) {
            mBinding.designerName.setText(mWork.getUser().getNickname());
        }
        mBinding.products.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group passes -1, findViewById returns null, and indexOfChild gives -1,
                // which the guard skips.
                int index = group.indexOfChild(group.findViewById(checkedId));
                if (index >= 0 && mWorkContext != null) {
                    onProductSelected(mWorkContext.products.get(index));
                }
            }
        });
        // With no product chosen yet, this shows a quantity of 1 and prices of zero.
        updateQuantity();
        updateQRCode();
        requestWorkContext();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_goods_details);
    }

    private void requestWorkContext() {
        mBinding.progressBar.setVisibility(View.VISIBLE);
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        workService.getWorkContext(mWork.getId()).enqueue(new InwuCallback<InwuWorkContext>() {
            @Override
            public void onSuccess(InwuWorkContext response) {
                onWorkContextReady(response);
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onEndResponse() {
                // Hidden on success and on failure alike. After a failure the action buttons stay
                // disabled.
                mBinding.progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void onWorkContextReady(InwuWorkContext workContext) {
        // An empty or missing product list leaves the screen as it is, with the buttons disabled.
        if (workContext == null || workContext.products == null || workContext.products.isEmpty()) {
            return;
        }
        // Set before any button is checked, because checking one runs the group listener, which
        // needs mWorkContext.
        mWorkContext = workContext;
        if (workContext.productCategory != null) {
            mBinding.productCategoryName.setText(workContext.productCategory.name);
            mBinding.btnSizeIntroduction.setVisibility(TextUtils.isEmpty(workContext.productCategory.descriptionUrl) ? View.GONE : View.VISIBLE);
        }
        // 按钮的位置就是商品在 products 中的位置，默认选中作品设计时用的商品
        mBinding.products.removeAllViews();
        int checkedIndex = 0;
        for (int i = 0; i < workContext.products.size(); i++) {
            InwuProduct product = workContext.products.get(i);
            RadioButton button = new RadioButton(this);
            button.setText(product.getName());
            mBinding.products.addView(button);
            // If no product id matches the work's product, the first product is checked.
            if (TextUtils.equals(product.getId(), mWork.getProductId())) {
                checkedIndex = i;
            }
        }
        ((RadioButton) mBinding.products.getChildAt(checkedIndex)).setChecked(true);
        mBinding.btnDesignBaseOnThis.setEnabled(true);
        mBinding.btnAddToCart.setEnabled(true);
    }

    private void onProductSelected(InwuProduct product) {
        mSelectedProduct = product;
        // Falls back to the first colour when the product lacks the work's colour.
        mColorIndex = 0;
        mBinding.goodsPrice.setText(priceFormat(product.getPrice()));
        mBinding.goodsAttrs.removeAllViews();

        InwuProductAttribute colorAttribute = product.getColorAttribute();
        if (colorAttribute != null && colorAttribute.values != null && !colorAttribute.values.isEmpty()) {
            // 默认选中作品的颜色（如果这个商品有这个颜色）
            String workColorId = mWork.getAttrValue(colorAttribute.getId());
            for (int i = 0; i < colorAttribute.values.size(); i++) {
                if (TextUtils.equals(colorAttribute.values.get(i).getId(), workColorId)) {
                    mColorIndex = i;
                }
            }
            TextView titleView = new TextView(this);
            titleView.setText(colorAttribute.name);
            mBinding.goodsAttrs.addView(titleView);

            RadioGroup colorGroup = new RadioGroup(this);
            colorGroup.setOrientation(RadioGroup.HORIZONTAL);
            for (int i = 0; i < colorAttribute.values.size(); i++) {
                InwuProductAttribute.InwuProductAttributeValue value = colorAttribute.values.get(i);
                RadioButton button = new RadioButton(this);
                button.setText(value.value);
                InwuProductAttribute.InwuProductAttributeValue.ColorExtraData extraData = value.getColorExtraData();
                if (extraData != null && !TextUtils.isEmpty(extraData.color)) {
                    // Color.parseColor throws IllegalArgumentException on text it can't read, so
                    // such a value keeps the default text colour.
                    try {
                        button.setTextColor(Color.parseColor(extraData.color));
                    } catch (IllegalArgumentException e) {
                        // 颜色值无法解析时保持默认文字颜色
                    }
                }
                colorGroup.addView(button);
            }
            ((RadioButton) colorGroup.getChildAt(mColorIndex)).setChecked(true);
            colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int index = group.indexOfChild(group.findViewById(checkedId));
                    if (index >= 0) {
                        mColorIndex = index;
                        updatePreview();
                    }
                }
            });
            mBinding.goodsAttrs.addView(colorGroup);
        }
        // Called on every product change, including products without colours, for which
        // mColorIndex stays 0.
        updatePreview();
        updateQuantity();
    }

    private void updatePreview() {
        mBinding.workPreview.setWork(mWork, mSelectedProduct, false, 0, mColorIndex);
    }

    /**
     * "attrId:valueId" of the chosen colour, as SaveDesignActivity writes it; null without colours.
     */
    private String getAttributeValues() {
        InwuProductAttribute colorAttribute = mSelectedProduct.getColorAttribute();
        // Also null when the colour list is empty, since index 0 is then not below the size of 0.
        if (colorAttribute == null || colorAttribute.values == null || mColorIndex >= colorAttribute.values.size()) {
            return null;
        }
        // For example, attribute "3" and value "12" give "3:12".
        return String.format("%s:%s", colorAttribute.getId(), colorAttribute.values.get(mColorIndex).getId());
    }

    private void updateQuantity() {
        mBinding.selectedQuantity.setText(String.valueOf(mQuantity));
        mBinding.btnDecreaseQuantity.setEnabled(mQuantity > 1);
        // Prices are in cents; with no product yet, every figure shows as 0.
        int price = mSelectedProduct != null ? mSelectedProduct.getPrice() : 0;
        mBinding.designListGoodsPrice.setText(priceFormat(price));
        mBinding.designListGoodsPriceAmount.setText("x " + mQuantity);
        // For example, 1990 cents times 3 gives 5970, shown as ¥59.7.
        mBinding.designListTotalPrice.setText(priceFormat(price * mQuantity));
    }

    private void updateQRCode() {
        // With no code, only the add button shows; otherwise the panel shows the code's name,
        // upload date and thumbnail, and its change and remove buttons.
        if (mQRCode == null) {
            mBinding.btnAddQrcode.setVisibility(View.VISIBLE);
            mBinding.changeQrcodeView.setVisibility(View.GONE);
        } else {
            mBinding.btnAddQrcode.setVisibility(View.GONE);
            mBinding.changeQrcodeView.setVisibility(View.VISIBLE);
            mBinding.selectedQrcodeName.setText(mQRCode.name);
            mBinding.selectedQrcodeCreatedDate.setText(getString(R.string.label_qrcode_upload_date,
                    DateTimeUtil.dateToString(mQRCode.getCreateDate())));
            Glide.with(this).load(mQRCode.thumbnailUrl).centerCrop().into(mBinding.selectedQrcode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_size_introduction: {
                Intent intent = new Intent(this, WebActivity.class);
                // The button is visible only when the category has a description URL, so
                // mWorkContext and productCategory are set when it is clicked.
                intent.putExtra(WebActivity.EXTRA_URL, mWorkContext.productCategory.descriptionUrl);
                startActivity(intent);
                break;
            }
            case R.id.btn_decrease_quantity:
                // The quantity never goes below 1, and the button is disabled at 1 as well.
                if (mQuantity > 1) {
                    mQuantity--;
                    updateQuantity();
                }
                break;
            case R.id.btn_increase_quantity:
                mQuantity++;
                updateQuantity();
                break;
            case R.id.btn_add_qrcode:
            case R.id.btn_change_qrcode:
                // askForLogin returns true when it has to ask the user to log in, and the action
                // then does not run.
                if (!askForLogin()) {
                    pickQRCode();
                }
                break;
            case R.id.btn_remove_qrcode:
                mQRCode = null;
                updateQRCode();
                break;
            case R.id.btn_design_base_on_this:
                onDesignBaseOnThis();
                break;
            case R.id.btn_add_to_cart:
                if (!askForLogin()) {
                    addToCart();
                }
                break;
        }
    }

    /**
     * Fetches the codes again on each tap instead of keeping a list, so codes added in
     * MyQRCodesActivity are included.
     */
    private void pickQRCode() {
        showLoadingDialog();
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getMyQRCodes().enqueue(new InwuCallback<List<InwuQRCode>>() {
            @Override
            public void onSuccess(final List<InwuQRCode> response) {
                // With no codes yet, the user is sent to MyQRCodesActivity to make one.
                if (response == null || response.isEmpty()) {
                    showShortToast(R.string.label_no_qrcode);
                    startActivity(MyQRCodesActivity.class);
                    return;
                }
                String[] names = new String[response.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = response.get(i).name;
                }
                new AlertDialog.Builder(GoodsDetailsActivity.this)
                        .setTitle(R.string.title_pick_qrcode)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dialog item indexes match response indexes because names were
                                // built in the same order.
                                mQRCode = response.get(which);
                                updateQRCode();
                            }
                        })
                        .show();
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onEndResponse() {
                dismissLoadingDialog();
            }
        });
    }

    private void addToCart() {
        // With no product chosen, only a toast is shown and no request is sent.
        if (mSelectedProduct == null) {
            showShortToast(R.string.alert_choose_product);
            return;
        }
        HttpPostBody.AddCart addCart = new HttpPostBody.AddCart();
        addCart.workId = mWork.getId();
        addCart.productId = mSelectedProduct.getId();
        addCart.attributeValues = getAttributeValues();
        addCart.quantity = mQuantity;
        // The cart line leaves out qrcodeId when no video is attached.
        addCart.qrcodeId = mQRCode != null ? mQRCode.getId() : null;

        // Disabled while the request is pending, which blocks duplicate cart lines from repeated
        // taps.
        mBinding.btnAddToCart.setEnabled(false);
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        workService.addWorkToCart(addCart).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                showShortToast(R.string.success_add_to_cart);
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onEndResponse() {
                // Enabled again after success or failure, so the user can retry.
                mBinding.btnAddToCart.setEnabled(true);
            }
        });
    }

    /**
     * Starts a new design on the chosen product and colour, as ProductsActivity does.
     */
    private void onDesignBaseOnThis() {
        if (mSelectedProduct == null) {
            showShortToast(R.string.alert_choose_product);
            return;
        }
        // A product type the design editor can't handle is stopped here, before any shared state
        // changes.
        if (!DesignDocument.isSupportedProductType(mSelectedProduct.getType())) {
            showShortToast(R.string.alert_product_type_not_support);
            return;
        }
        // The product list, product and colour go to the shared DesignDocument instead of the
        // intent, and DesignWelcomeActivity is started after all four calls.
        DesignDocument.sharedDocument().setProducts(mWorkContext.products);
        DesignDocument.sharedDocument().setCurrentProduct(mSelectedProduct);
        DesignDocument.sharedDocument().clearProductCache();
        DesignDocument.sharedDocument().setProductColorIndex(mColorIndex);
        startActivity(DesignWelcomeActivity.class);
    }

    private String priceFormat(int cents) {
        // For example, 2000 cents is 20.0 and prints as ¥20, while 1990 cents is 19.9 and prints
        // through the float's string form as ¥19.9.
        float price = cents / 100f;
        if (price == (int) price) {
            return String.format(Locale.US, "¥%d", (int) price);
        } else {
            return String.format(Locale.US, "¥%s", price);
        }
    }
}
