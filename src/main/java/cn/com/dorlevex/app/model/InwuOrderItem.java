package cn.com.dorlevex.app.model;

/**
 * One line of an order: a copy of the work's name, author and image at order time, the product
 * and attributes chosen, and the price in cents per piece.
 */
public class InwuOrderItem extends BaseInwuModel {
    public String workId;
    public String workName;
    public String workAuthorNickname;
    public String workResultUrl;
    public String productId;
    public String attributeNames;
    public String attributeValues;
    public String qrcodeId;
    /**
     * The line total is price times quantity: 3 pieces at 2500 give 7500 cents.
     */
    public int price;
    public int quantity;
    public boolean isShown;
}
