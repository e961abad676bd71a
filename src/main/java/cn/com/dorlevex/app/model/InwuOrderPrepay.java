package cn.com.dorlevex.app.model;

/**
 * Payment request for an order: orderString for Alipay or prepayId for WeChat Pay.
 */
public class InwuOrderPrepay extends BaseInwuModel {
    /**
     * Use the field that matches the payment method of the order.
     */
    public String orderString;
    public String prepayId;
}
