/*
 * Groups a product list with one product category.
 */
package cn.com.dorlevex.app.model;

import java.util.List;

public class InwuWorkContext {
    public List<InwuProduct> products;
    public InwuProductCategory productCategory;

    public InwuWorkContext() {
    }
}
