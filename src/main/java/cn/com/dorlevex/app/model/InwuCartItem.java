package cn.com.dorlevex.app.model;

/**
 * One work in the cart with the chosen product and attributes; price is in cents per piece.
 */
public class InwuCartItem extends BaseInwuModel {
    public InwuWork work;
    public String qrcodeId;
    public String productId;
    public int quantity;
    /**
     * The line total is price times quantity: 2 pieces at 3900 give 7800 cents.
     */
    public int price;
    public String attributeNames;
    public String attributeValues;
}
