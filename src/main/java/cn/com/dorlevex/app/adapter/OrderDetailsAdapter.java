/*
 * Renders one order's details as a fixed sequence of rows: the receiver address, a header with the
 * order number and status, one row per order item, four label/value rows (invoice payee, buyer
 * remark, shipping method, coupon) and finally the amount payable. getItemViewTypeEx maps each
 * position to a row type, onCreateViewLayoutID picks the layout for that type, and
 * onBindViewHolderEx passes the row to a bind method with its position shifted past the rows
 * before it. The total is computed once in the constructor, in cents, and is only displayed by
 * bindAmount.
 */
package cn.com.dorlevex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderItem;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import java.util.ArrayList;
import java.util.Locale;

public class OrderDetailsAdapter extends BaseAdapter {

    /**
     * These are the row types. The four label/value rows fall back to the base adapter's type and
     * to list_simple_item.
     */
    private static final int ITEM_TYPE_ADDRESS = 1;
    private static final int ITEM_TYPE_ORDER_HEADER = 2;
    private static final int ITEM_TYPE_ORDER_ITEM = 3;
    private static final int ITEM_TYPE_AMOUNT = 4;

    private InwuOrder mOrder;
    /**
     * Amount payable in cents; bindAmount divides it by 100 for display.
     */
    private long mTotalPrice = 0;

    public OrderDetailsAdapter(InwuOrder order) {
        // mOrder must be assigned before getOrderItemsCount is called below, because that method
        // reads it.
        mOrder = order;

        mTotalPrice = 0;
        // getOrderItemsCount returns 0 for a null order or a null item list, so the loop runs only
        // when order.items exists.
        if (getOrderItemsCount() > 0) {
            for (InwuOrderItem orderItem : order.items) {
                // Example: items priced 2500 ×2 and 1000 ×1 give 6000; a coupon of 500 brings it
                // to 5500; ShunFeng makes 6500, shown as ¥65.
                mTotalPrice += orderItem.price * orderItem.quantity;
            }
        }

        // A coupon value is subtracted only when it is positive.
        if (order != null && order.couponDiscountValue > 0) {
            mTotalPrice -= order.couponDiscountValue;
        }
        // ShunFeng shipping adds 1000 (10 yuan), as DoOrderAdapter counts it.
        if (order != null && order.shippingMethod == InwuOrder.ShippingMethod.ShunFeng) {
            mTotalPrice += 1000;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        switch (viewType) {
            case ITEM_TYPE_ADDRESS:
                return R.layout.list_do_order_user_address_item;
            case ITEM_TYPE_ORDER_HEADER:
                return R.layout.list_order_header_item;
            case ITEM_TYPE_ORDER_ITEM:
                return R.layout.list_order_item;
            case ITEM_TYPE_AMOUNT:
                return R.layout.list_do_order_amount_item;
            default:
                return R.layout.list_simple_item;
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // super runs first so that the holder and its views exist before the disclosure is hidden.
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // Simple items show no disclosure indicator
        if (viewType == 0) {
            viewHolder.getView(R.id.disclosure).setVisibility(View.GONE);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // The switch goes on the holder's view type, not the position. Order-item positions are
        // shifted by 2 to skip the address and header rows.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_ADDRESS:
                bindUserAddress(holder);
                break;
            case ITEM_TYPE_ORDER_HEADER:
                bindOrderHeader(holder);
                break;
            case ITEM_TYPE_ORDER_ITEM:
                bindOrderItem(holder, position - 2);
                break;
            case ITEM_TYPE_AMOUNT:
                bindAmount(holder);
                break;
            default:
                // Label rows are numbered from 0 after the item rows: with 2 items, positions 4 to
                // 7 become 0 to 3.
                int pos = position - 2 - getOrderItemsCount();
                bindSimpleItem(holder, pos);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Two leading rows, one row per item, four label rows and the amount row make size + 7. A
        // null order or a null item list shows nothing.
        return mOrder != null && mOrder.items != null ? mOrder.items.size() + 7 : 0;
    }

    @Override
    public int getItemViewTypeEx(int position) {
        if (position == 0) {
            return ITEM_TYPE_ADDRESS;
        } else if (position == 1) {
            return ITEM_TYPE_ORDER_HEADER;
        } else {
            int pos = position - 2;

            if (pos >= 0 && pos < getOrderItemsCount()) {
                return ITEM_TYPE_ORDER_ITEM;
            } else if (pos - getOrderItemsCount() == 4) {
                return ITEM_TYPE_AMOUNT;
            } else {
                return super.getItemViewTypeEx(position);
            }
        }
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        // No row type is reported as clickable.
        return false;
    }

    public int getOrderItemsCount() {
        // Null-safe count, used by the constructor, the type mapping and the position offsets.
        return mOrder != null && mOrder.items != null ? mOrder.items.size() : 0;
    }

    private void bindUserAddress(CommonViewHolder holder) {
        // Reuses the address-picking layout in read-only form: the address is shown, while the
        // pick prompt, disclosure arrow and default-address tag are hidden.
        holder.getView(R.id.address_view).setVisibility(View.VISIBLE);
        holder.getView(R.id.label_pick_address).setVisibility(View.GONE);
        holder.getView(R.id.disclosure).setVisibility(View.GONE);
        holder.getTextView(R.id.default_address).setVisibility(View.GONE);

        holder.getTextView(R.id.receiver_name).setText(mOrder.receiverName);
        holder.getTextView(R.id.receiver_mobile).setText(mOrder.receiverMobile);
        holder.getTextView(R.id.receiver_address).setText(mOrder.getCombinedAddress());
    }

    private void bindOrderHeader(CommonViewHolder holder) {
        holder.getTextView(R.id.order_no).setText(mOrder.orderNo);
        switch (mOrder.status) {
            case UNPAID:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_unpaid);
                break;
            case PAID:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_paid);
                break;
            case MAKING:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_making);
                break;
            case DELIVERED:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_delivered);
                break;
            case FINISHED:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_finished);
                break;
            case CLOSED:
                holder.getTextView(R.id.order_status).setText(R.string.label_order_status_closed);
                break;
        }
    }

    private void bindOrderItem(CommonViewHolder holder, int position) {
        // position is already an index into mOrder.items, offset by onBindViewHolderEx.
        InwuOrderItem orderItem = mOrder.items.get(position);

        // A temporary InwuWork carries the item's work id, product, attribute values and its
        // single result URL, so that WorkPreviewView can render the ordered item the same way it
        // renders a work.
        InwuWork tmpWork = new InwuWork();
        tmpWork.setId(orderItem.workId);
        tmpWork.setProductId(orderItem.productId);
        tmpWork.setAttributeValues(orderItem.attributeValues);
        tmpWork.setResultUrls(new ArrayList<>());
        tmpWork.getResultUrls().add(orderItem.workResultUrl);

        WorkPreviewView workPreview = (WorkPreviewView) holder.getView(R.id.work_preview);
        if (workPreview != null) {
            workPreview.setWork(tmpWork);
        }

        holder.getTextView(R.id.work_name).setText(orderItem.workName);
        holder.getTextView(R.id.designer_name).setText(orderItem.workAuthorNickname);
        holder.getTextView(R.id.work_attribute_names).setText(orderItem.attributeNames);
        holder.getTextView(R.id.quantity).setText("x " + orderItem.quantity);
        // price is in cents: 1990 displays as ¥19.9 and 2000 as ¥20.
        holder.getTextView(R.id.work_price).setText(priceFormat(orderItem.price / 100f));

        // The QR code mark shows only when the item has a qrcodeId.
        holder.getImageView(R.id.cart_qrcode_mark).setVisibility(TextUtils.isEmpty(orderItem.qrcodeId) ? View.INVISIBLE : View.VISIBLE);
    }

    private void bindAmount(CommonViewHolder holder) {
        holder.getTextView(R.id.detail_content).setText(priceFormat(mTotalPrice / 100f));
    }

    private void bindSimpleItem(CommonViewHolder holder, int position) {
        switch (position) {
            case 0:
                holder.getTextView(R.id.content).setText(R.string.label_invoice_payee);
                if (TextUtils.isEmpty(mOrder.invoicePayee)) {
                    holder.getTextView(R.id.detail_content).setText(R.string.label_none);
                } else {
                    holder.getTextView(R.id.detail_content).setText(mOrder.invoicePayee);
                }
                break;
            case 1:
                holder.getTextView(R.id.content).setText(R.string.label_buyer_remark);
                if (TextUtils.isEmpty(mOrder.buyerRemark)) {
                    holder.getTextView(R.id.detail_content).setText(R.string.label_none);
                } else {
                    holder.getTextView(R.id.detail_content).setText(mOrder.buyerRemark);
                }
                break;
            case 2:
                holder.getTextView(R.id.content).setText(R.string.label_shipping_method);
                switch (mOrder.shippingMethod) {
                    case YunDa:
                        holder.getTextView(R.id.detail_content).setText(R.string.label_shipping_method_yunda);
                        break;
                    case ShunFeng:
                        holder.getTextView(R.id.detail_content).setText(R.string.label_shipping_method_shunfeng);
                        break;
                }
                break;
            case 3:
                holder.getTextView(R.id.content).setText(R.string.label_coupon);
                if (TextUtils.isEmpty(mOrder.couponCode)) {
                    holder.getTextView(R.id.detail_content).setText(R.string.label_none);
                } else {
                    TextView detailContent = holder.getTextView(R.id.detail_content);
                    // The coupon condition and discount are cents, converted to yuan for the
                    // format string's two arguments.
                    String coupon = detailContent.getContext().getString(R.string.label_picked_coupon,
                            (mOrder.couponCondition / 100f), (mOrder.couponDiscountValue / 100f));
                    detailContent.setText(coupon);
                }
                break;
        }
    }

    private String priceFormat(float price) {
        // Whole amounts print without decimals (55.0f gives ¥55); other amounts use the float's
        // string form (12.5f gives ¥12.5). Locale.US keeps the formatting independent of the
        // device locale.
        return price == (int) price ? String.format(Locale.US, "¥%d", (int) price) : String.format(Locale.US, "¥%s", price);
    }
}
