/*
 * Holds an order as the server returns it: status, line items, receiver address parts, coupon
 * terms and shipping progress with its tracking events. The nested enums map the server's strings.
 * PaymentMethod and ShippingMethod use lowercase wire names through SerializedName, while the
 * other enums use their constant names. getCombinedAddress hands the four receiver address parts
 * to InwuUserAddress.combine.
 */
package cn.com.dorlevex.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order: its items, receiver, coupon and shipping state. Amounts are in cents.
 */
public class InwuOrder extends BaseInwuModel {
    public String orderNo;
    public OrderStatus status;
    public List<InwuOrderItem> items;
    /**
     * Total to pay, in cents.
     */
    public int payment;
    public String couponCode;
    public long couponCondition;
    public int couponDiscountValue;
    public String receiverName;
    public String receiverMobile;
    public String receiverState;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverAddress;
    public String invoicePayee;
    public String buyerRemark;
    public ShippingMethod shippingMethod;
    public ShippingStatus shippingStatus;
    public String waybillNo;
    /**
     * Private and read only through getShippingDetailList; Gson leaves it null when the response
     * has no shippingDetails.
     */
    private List<InwuShippingDetail> shippingDetails;

    public String getCombinedAddress() {
        return InwuUserAddress.combine(receiverState, receiverCity, receiverDistrict, receiverAddress);
    }

    public List<InwuShippingDetail> getShippingDetailList() {
        return shippingDetails;
    }

    /**
     * One tracking event of the parcel; datetime carries its time zone.
     */
    public static class InwuShippingDetail {
        public String content;
        public String datetime;
    }

    /**
     * Gson reads the constant names, e.g. "UNPAID".
     */
    public enum OrderStatus {
        UNPAID,
        PAID,
        MAKING,
        DELIVERED,
        FINISHED,
        CLOSED
    }

    public enum PaymentMethod {
        /**
         * Wire names differ from the constant names, so renaming a constant keeps the JSON the
         * same, but editing an annotation changes it.
         */
        @SerializedName("alipay")
        Alipay,
        @SerializedName("wxpay")
        Wxpay
    }

    public enum ShippingMethod {
        @SerializedName("yunda")
        YunDa,
        @SerializedName("shunfeng")
        ShunFeng
    }

    public enum ShippingStatus {
        NONE,
        COLLECT,
        ON_THE_WAY,
        PROBLEM,
        SIGNED
    }
}
