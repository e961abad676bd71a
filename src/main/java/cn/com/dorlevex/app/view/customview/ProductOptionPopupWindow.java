/*
 * A full-screen popup for choosing among products the same size as the current one, and among the
 * current product's colours. It reads its state from DesignDocument.sharedDocument() and reports
 * choices through ProductOptionChangedListener. Two horizontal lists share the selection index
 * fields with their adapters' bind methods; a click moves the highlight by notifying both the old
 * and the new position. After a product is chosen, the listener is called first and the colour
 * list is then reloaded from the document's current product, which relies on the listener having
 * updated the document. Tapping the mask or cancel dismisses the popup.
 */
package cn.com.dorlevex.app.view.customview;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.databinding.PopupProductOptionBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuProductAttribute;
import cn.com.dorlevex.app.util.DensityUtil;

import java.util.ArrayList;

public class ProductOptionPopupWindow extends PopupWindow {

    /**
     * Used for inflating, loading animations and reading screen metrics for item width.
     */
    private Activity mActivity;
    private PopupProductOptionBinding mBinding;
    private ProductOptionChangedListener mListener;
    /**
     * A position in the filtered list given to the product adapter, not in the document's product
     * list.
     */
    private int mSelectProductIndex;
    private int mSelectColorIndex;

    public ProductOptionPopupWindow(Activity context) {
        super(context);
        mActivity = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes input focus while it is shown.
        setFocusable(true);

        mBinding = DataBindingUtil.inflate((LayoutInflater) mActivity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE), R.layout.popup_product_option, null, true);

        mBinding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Consume clicks on the content so they don't reach the mask
        mBinding.linearLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        initProductsRecyclerView();
        initColorRecyclerView();

        mBinding.textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Started before setContentView: the root fades in and the content slides up from the
        // bottom.
        mBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
        mBinding.linearLayoutContent.startAnimation(AnimationUtils.loadAnimation(mActivity,
                R.anim.push_bottom_in));

        setContentView(mBinding.getRoot());
    }

    public void setListener(ProductOptionChangedListener listener) {
        mListener = listener;
    }

    private void initProductsRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity,
            LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewProduct.setLayoutManager(layoutManager);

        final ProductAdapter adapter = new ProductAdapter();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on the product already selected does nothing.
                if (position != mSelectProductIndex) {
                    int lastSelectIndex = mSelectProductIndex;
                    mSelectProductIndex = position;
                    // Both the old and the new row are rebound, so the highlight moves.
                    adapter.notifyItemChanged(lastSelectIndex);
                    adapter.notifyItemChanged(position);
                    if (mListener != null) {
                        // The colour refresh sits inside this check, so without a listener the
                        // colours stay those of the product shown when the popup opened.
                        mListener.onSelectProduct((InwuProduct) adapter.getItem(position));

                        ColorAdapter colorAdapter = (ColorAdapter) mBinding.recyclerViewColors.getAdapter();
                        colorAdapter.setListData(DesignDocument.sharedDocument().getCurrentProduct()
                            .getColorAttribute().values);
                        mSelectColorIndex = DesignDocument.sharedDocument().getProductColorIndex();
                    }
                }
            }
        });

        // Keeps the current product and every product of equal size, in document order, and
        // records the current product's position. Example: A (current), B (other size), C (same
        // size) gives [A, C] with index 0. If no id matches, the index stays 0.
        ArrayList<InwuProduct> sameSizeProducts = new ArrayList<>();
        InwuProduct currentProduct = DesignDocument.sharedDocument().getCurrentProduct();
        for (InwuProduct product : DesignDocument.sharedDocument().getProducts()) {
            if (product.getId() == currentProduct.getId()) {
                sameSizeProducts.add(product);
                mSelectProductIndex = sameSizeProducts.size() - 1;
            } else if (product.isSizeEqualTo(currentProduct)) {
                sameSizeProducts.add(product);
            }
        }
        adapter.setListData(sameSizeProducts);

        mBinding.recyclerViewProduct.setAdapter(adapter);
    }

    private void initColorRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewColors.setLayoutManager(layoutManager);

        final ColorAdapter adapter = new ColorAdapter();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position != mSelectColorIndex) {
                    int lastSelectIndex = mSelectColorIndex;
                    mSelectColorIndex = position;
                    adapter.notifyItemChanged(lastSelectIndex);
                    adapter.notifyItemChanged(position);
                    if (mListener != null) {
                        mListener.onSelectColor(position);
                    }
                }
            }
        });

        InwuProduct currentProduct = DesignDocument.sharedDocument().getCurrentProduct();
        adapter.setListData(currentProduct.getColorAttribute().values);
        // Assumed to be a position in the values list set just above.
        mSelectColorIndex = DesignDocument.sharedDocument().getProductColorIndex();

        mBinding.recyclerViewColors.setAdapter(adapter);
    }

    /**
     * An inner class so that binding can read mSelectProductIndex and mActivity.
     */
    public class ProductAdapter extends BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_product_name_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            TextView textView = holder.getTextView(R.id.text_view_name);
            textView.setText(((InwuProduct)getItem(position)).getName());
            textView.setSelected(position == mSelectProductIndex);

            int width = mActivity.getResources().getDisplayMetrics().widthPixels
                    - DensityUtil.dimen2px(mActivity, R.dimen.popup_content_hor_margin) * 2;
            // Half of the screen width minus both margins, so two names fit across: 1080px with
            // 40px margins gives (1080 - 80) / 2 = 500.
            width = width / 2;
            textView.getLayoutParams().width = width;
        }
    }

    public class ColorAdapter extends BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_product_color_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            RoundColorButton colorButton = (RoundColorButton) holder.getView(R.id.color_button);

            String colorStr = ((InwuProductAttribute.InwuProductAttributeValue) getItem(position))
                    .getColorExtraData().color;
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            int color = Color.parseColor(colorStr);
            colorButton.setColor(color);

            // The selected state drives the button's highlight for the chosen colour.
            colorButton.setSelected(position == mSelectColorIndex);
        }
    }

    /**
     * onSelectProduct gets the chosen product; onSelectColor gets a position in the current
     * product's colour values.
     */
    public interface ProductOptionChangedListener {
        void onSelectProduct(InwuProduct product);

        void onSelectColor(int colorIndex);
    }
}
