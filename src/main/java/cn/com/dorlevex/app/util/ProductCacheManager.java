/*
 * Keeps an in-memory map from product id to product, shared through one lazily created instance.
 * initCache replaces the map's contents with the product list from the network, and getProduct
 * answers from the map or fetches the single product and adds it. Results always arrive through
 * ProductCacheCallback, either at once on a hit or later from the network callback.
 */
package cn.com.dorlevex.app.util;

import android.text.TextUtils;

import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProductCacheManager {

    private HashMap<String, InwuProduct> mProducts;

    private ProductCacheManager() {
        mProducts = new HashMap<String, InwuProduct>(10);
    }

    public static ProductCacheManager getInstance() {

        return SingletonLoader.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE only when getInstance first touches it, and class
     * initialization runs once.
     */
    private static class SingletonLoader {
        private static final ProductCacheManager INSTANCE = new ProductCacheManager();
    }

    public interface ProductCacheCallback {
        void onCallback(InwuProduct product);
    }

    public void initCache() {

        ServiceGenerator
                .createService(ProductService.class)
                .getProducts(null)
                .enqueue(new InwuCallback<List<InwuProduct>>() {
                    @Override
                    public void onSuccess(List<InwuProduct> products) {
                        resetCache(products);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        Logger.e("Init products cache failed: %d", statusCode);
                    }
                });
    }

    public void getProduct(String productId, @NotNull ProductCacheCallback callback) {
        // A null or empty id answers null without any lookup.
        if (TextUtils.isEmpty(productId)) {
            callback.onCallback(null);
            return;
        }
        if (mProducts.containsKey(productId)) {
            callback.onCallback(mProducts.get(productId));
        } else {
            // Each miss sends its own request; on failure the callback gets null.
            getProductFromNetwork(productId, callback);
        }
    }

    private void getProductFromNetwork(String productId, @NotNull ProductCacheCallback callback) {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        productService.getProduct(productId).enqueue(new InwuCallback<InwuProduct>() {
            @Override
            public void onSuccess(InwuProduct obj) {
                addProduct(obj);
                callback.onCallback(obj);
            }

            @Override
            public void onFailure(int statusCode) {
                callback.onCallback(null);
            }
        });
    }

    private synchronized void addProduct(InwuProduct product) {
        // Existing entries win: a product whose id is already cached is not replaced.
        if (product != null && !mProducts.containsKey(product.getId())) {
            mProducts.put(product.getId(), product);
        }
    }

    private void resetCache(List<InwuProduct> products) {
        // A null list leaves the cache as it is, while an empty list clears it.
        if (products == null) {
            return;
        }
        mProducts.clear();
        if (products.size() == 0) {
            return;
        }
        for (InwuProduct product : products) {
            mProducts.put(product.getId(), product);
        }
    }

}
