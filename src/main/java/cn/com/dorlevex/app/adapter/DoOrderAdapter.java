/*
 * Backs the order confirmation list: one address row, then one row per cart item, then six fixed
 * rows for coupon, shipping, payment, invoice payee, remark and amount. It is built either from an
 * existing order, whose address, coupon and items are copied into local objects, or from a list of
 * cart items. Each setter updates the order request body held in mDoOrder, then refreshes only the
 * rows whose text depends on that value. Every fixed-row position is computed from the cart item
 * count, so the row layout, the view-type mapping and the notify calls must stay in step.
 */
package cn.com.dorlevex.app.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderItem;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import com.tubb.smrv.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DoOrderAdapter extends BaseAdapter {
    private static final int ITEM_TYPE_ADDRESS = 1;
    private static final int ITEM_TYPE_CART_ITEM = 2;
    private static final int ITEM_TYPE_PAYMENT = 3;
    private static final int ITEM_TYPE_AMOUNT = 4;


    /**
     * Request body that is returned by getDoOrder; the shipping, payment, invoice and remark rows
     * read their values from it.
     */
    private HttpPostBody.DoOrder mDoOrder;
    /**
     * Stays null when built from cart items, so the address row shows the pick-address label until
     * setUserAddress supplies one.
     */
    private InwuUserAddress mUserAddress;
    /**
     * Null means no coupon; bindAmount then subtracts nothing and the coupon row shows the none
     * label.
     */
    private InwuCoupon mCoupon;
    /**
     * Sum of price times quantity over all cart items, in hundredths of the shown currency unit,
     * computed once in setup and not changed by coupon or shipping.
     */
    private long mTotalPrice = 0;

    /**
     * Converts an existing order into the same shape the cart-item constructor uses, so binding
     * code treats both cases alike. With a null order the cart list is empty and the address is an
     * empty, non-null object.
     */
    public DoOrderAdapter(InwuOrder order) {
        mDoOrder = new HttpPostBody.DoOrder(order);
        mUserAddress = new InwuUserAddress();
        List<InwuCartItem> cartItems = new ArrayList<>();

        if (order != null) {
            mUserAddress.receiverName = order.receiverName;
            mUserAddress.receiverMobile = order.receiverMobile;
            mUserAddress.receiverState = order.receiverState;
            mUserAddress.receiverCity = order.receiverCity;
            mUserAddress.receiverDistrict = order.receiverDistrict;
            mUserAddress.receiverAddress = order.receiverAddress;
            // A coupon object is made only when the order carries a non-empty code, so an order
            // without a coupon leaves mCoupon null.
            if (!TextUtils.isEmpty(order.couponCode)) {
                mCoupon = new InwuCoupon();
                mCoupon.code = order.couponCode;
                mCoupon.condition = order.couponCondition;
                mCoupon.discountValue = order.couponDiscountValue;
            }
            if (order.items != null) {
                for (InwuOrderItem orderItem : order.items) {
                    InwuCartItem cartItem = new InwuCartItem();
                    cartItem.work = new InwuWork();
                    cartItem.work.setId(orderItem.workId);
                    cartItem.work.setProductId(orderItem.productId);
                    cartItem.work.setAttributeValues(orderItem.attributeValues);
                    // The rebuilt work gets a one-element URL list holding the item's single
                    // result URL.
                    cartItem.work.setResultUrls(new ArrayList<String>());
                    cartItem.work.getResultUrls().add(orderItem.workResultUrl);
                    InwuUser user = new InwuUser();
                    user.setNickname(orderItem.workAuthorNickname);
                    cartItem.work.setUser(user);
                    cartItem.qrcodeId = orderItem.qrcodeId;
                    cartItem.productId = orderItem.productId;
                    cartItem.quantity = orderItem.quantity;
                    cartItem.price = orderItem.price;
                    cartItem.attributeNames = orderItem.attributeNames;
                    cartItem.attributeValues = orderItem.attributeValues;
                    cartItems.add(cartItem);
                }
            }
        }
        // Runs even for a null order, so mListData is an empty list rather than null.
        setup(cartItems);
    }

    public DoOrderAdapter(List<InwuCartItem> cartItems) {
        mDoOrder = new HttpPostBody.DoOrder(cartItems);
        setup(cartItems);
    }

    /**
     * Stores the given list itself as the adapter data, so later changes to that list show up in
     * the rows. A null list gives a total of zero and a cart count of zero. Example: items priced
     * 2500 with quantity 2 and 1000 with quantity 1 give 2500*2 + 1000*1 = 6000.
     */
    private void setup(List<InwuCartItem> cartItems) {
        mListData = cartItems;
        mTotalPrice = 0;
        if (cartItems != null) {
            for (InwuCartItem cartItem : cartItems) {
                mTotalPrice += cartItem.price * cartItem.quantity;
            }
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        int resId;
        switch (viewType) {
            case ITEM_TYPE_ADDRESS:
                resId = R.layout.list_do_order_user_address_item;
                break;
            case ITEM_TYPE_CART_ITEM:
                resId = R.layout.list_cart_item;
                break;
            case ITEM_TYPE_PAYMENT:
                resId = R.layout.list_do_order_payment_item;
                break;
            case ITEM_TYPE_AMOUNT:
                resId = R.layout.list_do_order_amount_item;
                break;
            default:
                resId = R.layout.list_simple_item;
                break;
        }
        return resId;
    }

    /**
     * Cart rows reuse the shared cart list layout, so its swipe menu and checkbox must be switched
     * off here for this read-only view.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        if (viewType == ITEM_TYPE_CART_ITEM) {
            // disable swipe
            if (viewHolder.itemView instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(false);
            }

            // hide check box
            viewHolder.getView(R.id.checkbox).setVisibility(View.GONE);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_ADDRESS:
                bindUserAddress(holder);
                break;
            case ITEM_TYPE_CART_ITEM:
                // Cart rows start at position 1, so one is subtracted to get the index into
                // mListData.
                bindCartItem(holder, position - 1);
                break;
            case ITEM_TYPE_PAYMENT:
                bindPaymentMethod(holder);
                break;
            case ITEM_TYPE_AMOUNT:
                bindAmount(holder);
                break;
            default:
                // Maps the fixed rows to indexes 0 to 4 after the cart items. With 2 cart items,
                // position 3 gives 0 (coupon), 4 gives 1 (shipping), 6 gives 3 (invoice) and 7
                // gives 4 (remark). Index 2 falls on the payment row, which has its own type and
                // never reaches here.
                bindSimpleItem(holder, position - 1 - getCartItemsCount());
                break;
        }
    }

    /**
     * With n cart items the list has n + 7 rows, the last one, the amount row, at position n + 6.
     */
    @Override
    public int getItemCount() {
        // 1 for user address, 1 for coupon, 1 for shipping method, 1 for paymentMethod,
        // 1 for invoice payee, 1 for remark, 1 for amount
        return 1 + getCartItemsCount() + 1 + 1 + 1 + 1 + 1 + 1;
    }

    /**
     * With 2 cart items: position 0 is the address, 1 and 2 are cart items, 5 is payment, 8 is
     * amount, and 3, 4, 6 and 7 take the base type and are bound as simple rows.
     */
    @Override
    public int getItemViewTypeEx(int position) {
        int viewType;

        if (position == 0) {
            viewType = ITEM_TYPE_ADDRESS;
        } else if (position > 0 && position <= getCartItemsCount()) {
            viewType = ITEM_TYPE_CART_ITEM;
        } else if (position == 1 + getCartItemsCount() + 2) {
            viewType = ITEM_TYPE_PAYMENT;
        } else if (position == 1 + getCartItemsCount() + 5) {
            viewType = ITEM_TYPE_AMOUNT;
        } else {
            viewType = super.getItemViewTypeEx(position);
        }

        return viewType;
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        return viewType != ITEM_TYPE_AMOUNT && super.isItemClickable(viewType);
    }

    /**
     * Treats null data as zero items, so all row positions stay valid before any data exists.
     */
    public int getCartItemsCount() {
        return mListData != null? mListData.size() : 0;
    }

    public long getTotalPrice() {
        return mTotalPrice;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the row height is the same
     * whether or not an address is set.
     */
    private void bindUserAddress(CommonViewHolder holder) {
        if (mUserAddress == null) {
            holder.getView(R.id.address_view).setVisibility(View.INVISIBLE);
            holder.getView(R.id.label_pick_address).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.address_view).setVisibility(View.VISIBLE);
            holder.getView(R.id.label_pick_address).setVisibility(View.INVISIBLE);

            holder.getTextView(R.id.default_address).setVisibility(
                    mUserAddress.isDefault ? View.VISIBLE : View.GONE);
            holder.getTextView(R.id.receiver_name).setText(mUserAddress.receiverName);
            holder.getTextView(R.id.receiver_mobile).setText(mUserAddress.receiverMobile);
            holder.getTextView(R.id.receiver_address).setText(mUserAddress.getCombinedAddress());
        }
    }

    /**
     * Receives the index into mListData, already shifted past the address row.
     */
    private void bindCartItem(CommonViewHolder holder, int position) {
        InwuCartItem cartItem = (InwuCartItem) mListData.get(position);
        WorkPreviewView workPreviewView = (WorkPreviewView) holder.getView(R.id.work_preview);
        if (workPreviewView != null) {
            // Copies the cart item's product and attributes onto its work before the preview draws
            // it, so the preview reflects the chosen options.
            cartItem.work.setProductId(cartItem.productId);
            cartItem.work.setAttributeValues(cartItem.attributeValues);
            workPreviewView.setWork(cartItem.work);
        }
        holder.getTextView(R.id.work_name).setText(cartItem.work.getName());
        holder.getTextView(R.id.designer_name).setText(cartItem.work.getUser().getNickname());
        holder.getTextView(R.id.work_attribute_names).setText(cartItem.attributeNames);
        holder.getTextView(R.id.quantity).setText("x " + cartItem.quantity);
        // Price is held in hundredths and divided by 100 for display.
        holder.getTextView(R.id.work_price).setText(priceFormat(cartItem.price / 100f));
        // The QR code mark is shown only for items that carry a QR code id; INVISIBLE keeps its
        // space.
        holder.getImageView(R.id.cart_qrcode_mark).setVisibility(TextUtils.isEmpty(cartItem.qrcodeId)? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Takes the fixed-row index from onBindViewHolderEx: 0 coupon, 1 shipping, 3 invoice payee, 4
     * remark.
     */
    private void bindSimpleItem (CommonViewHolder holder, int position)  {
        TextView detailContent = holder.getTextView(R.id.detail_content);
        if (position == 0) {
            holder.getTextView(R.id.content).setText(R.string.label_coupon);
            if (mCoupon == null) {
                detailContent.setText(R.string.label_none);
                // The text color is set in both branches because recycled views keep the color
                // from their previous binding.
                detailContent.setTextColor(ContextCompat.getColor(detailContent.getContext(), R.color.colorTextDark));
            } else {
                String text = detailContent.getContext().getString(R.string.label_picked_coupon, mCoupon.getConditionInYuan(), mCoupon.getDiscountInYuan());
                detailContent.setText(text);
                detailContent.setTextColor(ContextCompat.getColor(detailContent.getContext(), R.color.colorRed));
            }
        } else if (position == 1) {
            holder.getTextView(R.id.content).setText(R.string.label_shipping_method);
            detailContent.setTextColor(ContextCompat.getColor(detailContent.getContext(), R.color.colorTextDark));
            // A shipping method other than the two listed leaves the detail text as it was before.
            switch (mDoOrder.shippingMethod) {
                case YunDa:
                    detailContent.setText(R.string.label_shipping_method_yunda);
                    break;
                case ShunFeng:
                    detailContent.setText(R.string.label_shipping_method_shunfeng);
                    break;
                default:
                    break;
            }
        } else if (position == 3) {
            holder.getTextView(R.id.content).setText(R.string.label_invoice_payee);
            detailContent.setTextColor(ContextCompat.getColor(detailContent.getContext(), R.color.colorTextDark));
            detailContent.setText(mDoOrder.invoicePayee);
        } else if (position == 4) {
            holder.getTextView(R.id.content).setText(R.string.label_buyer_remark);
            detailContent.setTextColor(ContextCompat.getColor(detailContent.getContext(), R.color.colorTextDark));
            detailContent.setText(mDoOrder.buyerRemark);
        }
    }

    /**
     * A payment method other than the two listed leaves the icon as it was.
     */
    private void bindPaymentMethod(CommonViewHolder holder) {
        switch (mDoOrder.paymentMethod) {
            case Alipay:
                holder.getImageView(R.id.payment_icon).setImageResource(R.drawable.ic_alipay);
                break;
            case Wxpay:
                holder.getImageView(R.id.payment_icon).setImageResource(R.drawable.ic_wechat_pay);
                break;
            default:
                break;
        }
    }

    /**
     * Payable amount is the total, minus the coupon discount when a coupon is set, plus 1000 when
     * shipping is ShunFeng. Example: total 12900 with discount 1000 and ShunFeng gives 12900 -
     * 1000 + 1000 = 12900, shown as ¥129.
     */
    private void bindAmount(CommonViewHolder holder) {
        long amount = mTotalPrice;

        if (mCoupon != null) {
            amount -= mCoupon.discountValue;
        }

        if (mDoOrder.shippingMethod == InwuOrder.ShippingMethod.ShunFeng) {
            amount += 1000;
        }

        holder.getTextView(R.id.detail_content).setText(priceFormat(amount / 100f));
    }

    /**
     * Whole values print without decimals, others print the float's own text. Example: 129.0 gives
     * ¥129, while 129.5 gives ¥129.5.
     */
    private String priceFormat(float price) {
        if (price == (int)price) {
            return String.format(Locale.US, "¥%d", (int)price);
        } else {
            return String.format(Locale.US, "¥%s", price);
        }
    }

    /**
     * Compares by reference, so passing the same object again skips both the body update and the
     * redraw of the address row.
     */
    public void setUserAddress(InwuUserAddress userAddress) {
        if (mUserAddress != userAddress) {
            mUserAddress = userAddress;
            mDoOrder.setUserAddress(mUserAddress);

            notifyItemChanged(0);
        }
    }

    /**
     * Refreshes the coupon row and the amount row, because the discount changes the payable
     * amount.
     */
    public void setCoupon(InwuCoupon coupon) {
        if (mCoupon != coupon) {
            mCoupon = coupon;
            // Clearing the coupon to null also clears the code in mDoOrder.
            mDoOrder.couponCode = mCoupon != null ? mCoupon.code : null;

            notifyItemChanged(1 + getCartItemsCount());
            notifyItemChanged(1 + getCartItemsCount() + 5);
        }
    }

    /**
     * Refreshes the shipping row and the amount row, because the ShunFeng choice adds to the
     * amount.
     */
    public void setShippingMethod(InwuOrder.ShippingMethod shippingMethod) {
        if (mDoOrder.shippingMethod != shippingMethod) {
            mDoOrder.shippingMethod = shippingMethod;

            notifyItemChanged(1 + getCartItemsCount() + 1);
            notifyItemChanged(1 + getCartItemsCount() + 5);
        }
    }

    /**
     * Only the payment row depends on this value, so only it is redrawn.
     */
    public void setPaymentMethod(InwuOrder.PaymentMethod paymentMethod) {
        if (mDoOrder.paymentMethod != paymentMethod) {
            mDoOrder.paymentMethod = paymentMethod;

            notifyItemChanged(1 + getCartItemsCount() + 2);
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null-to-null change skips the redraw.
     */
    public void setInvoicePayee(String invoicePayee) {
        if (!TextUtils.equals(mDoOrder.invoicePayee, invoicePayee)) {
            mDoOrder.invoicePayee = invoicePayee;

            notifyItemChanged(1 + getCartItemsCount() + 3);
        }
    }

    public String getInvoicePayee() {
        return mDoOrder.invoicePayee;
    }

    /**
     * Same null-aware comparison as setInvoicePayee; only the remark row is redrawn.
     */
    public void setBuyerRemark(String buyerRemark) {
        if (!TextUtils.equals(mDoOrder.buyerRemark, buyerRemark)) {
            mDoOrder.buyerRemark = buyerRemark;

            notifyItemChanged(1 + getCartItemsCount() + 4);
        }
    }

    public String getBuyerRemark() {
        return mDoOrder.buyerRemark;
    }

    public HttpPostBody.DoOrder getDoOrder() {
        return mDoOrder;
    }

    /**
     * Joins every cart item id with commas, such as "12,15". It returns an empty string for an
     * empty list and null when there is no data.
     */
    public String getCartItemIds() {
        String cartItemIds = null;

        if (mListData != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mListData.size(); i ++) {
                InwuCartItem cartItem = (InwuCartItem) mListData.get(i);
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(cartItem.getId());
            }
            cartItemIds = sb.toString();
        }

        return cartItemIds;
    }
}
