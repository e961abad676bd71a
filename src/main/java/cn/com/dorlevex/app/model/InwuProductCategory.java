package cn.com.dorlevex.app.model;

/**
 * A category of products (T-shirts, mugs, ...). The count fields are filled by the per-category
 * count endpoints (works, sales and income in cents of one user).
 */
public class InwuProductCategory extends BaseInwuModel {
    public String name;
    public String bannerUrl;
    public String descriptionUrl;
    public int sortOrder;
    public int workCount;
    public int saleCount;
    /**
     * Income in cents as an int. The count fields stay 0 when no count endpoint filled them.
     */
    public int saleAmount;
}
