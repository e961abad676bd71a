/*
 * Declares Retrofit calls for product categories and products, plus three that return product
 * categories for a user's works, the wallet's work incomes and the user's collections.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuProductCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProductService {
    @GET("/product-categories")
    Call<List<InwuProductCategory>> getProductCategories();

    /**
     * A null categoryId drops the filter from the query.
     */
    @GET("/products")
    Call<List<InwuProduct>> getProducts(@Query("category_id") String productCategoryId);

    @GET("/products/{id}")
    Call<InwuProduct> getProduct(@Path("id") String productId);

    @GET("/users/{id}/works/product-categories")
    Call<List<InwuProductCategory>> getUserWorksCountOfEachProductCategory(@Path("id") String userId);

    @GET("/user/wallet/work-incomes/product-categories")
    Call<List<InwuProductCategory>> getUserWorkIncomesOfEachProductCategory();

    @GET("/user/collections/work/product-categories")
    Call<List<InwuProductCategory>> getUserCollectionsCountOfEachProductCategory();
}
