/*
 * Declares the Retrofit endpoints for home data, activities, works, search, cart, orders and
 * app-level calls; ServiceGenerator.createService turns it into a client whose requests carry the
 * shared headers and whose JSON is read with snake_case names. Each method returns an unexecuted
 * Call, so nothing is sent until the caller enqueues or executes it, as QiNiuManager does with an
 * InwuCallback. The paginate methods take a page address through @Url instead of a fixed path, so
 * the caller supplies a link it already holds.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuActivity;
import cn.com.dorlevex.app.model.InwuActivityCategory;
import cn.com.dorlevex.app.model.InwuCartItem;
import cn.com.dorlevex.app.model.InwuHomeAggregation;
import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderPrepay;
import cn.com.dorlevex.app.model.InwuVersion;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.model.UploadToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface AppService {

    @GET("/aggregation/home")
    Call<InwuHomeAggregation> getHomeAggregation();

    @GET("/activity-categories")
    Call<List<InwuActivityCategory>> getActivityCategories();

    /**
     * Retrofit leaves out any query parameter whose argument is null, so each filter is optional;
     * setting only productId sends just product_id.
     */
    @GET("/works")
    Call<List<InwuWork>> getWorks(@Query("specially_recommend") Boolean isSpecialRecommend,
                                  @Query("product_category_id") String productCategoryId,
                                  @Query("product_id") String productId,
                                  @Query("work_category_id") String workCategoryId);

    @GET("/activities")
    Call<List<InwuActivity>> getActivities(@Query("category_id") String categoryId);

    @GET
    Call<List<InwuActivity>> getActivitiesPaginate(@Url String url);

    /**
     * Search Api ***************************************************************************************************
     */
    @GET("/search/works")
    Call<List<InwuWork>> searchWorks(@Query("q") String keywords);

    @GET("/search/activities")
    Call<List<InwuActivity>> searchActivities(@Query("q") String keywords, @Query("category_id") String categoryId);

    /**
     * Cart Api ***************************************************************************************************
     */

    @GET("/cart/items")
    Call<List<InwuCartItem>> getCartItems();

    @GET
    Call<List<InwuCartItem>> getCartItemsPaginate(@Url String url);

    /**
     * The caller joins several ids into this one path segment; the format of the joined string is
     * up to the caller.
     */
    @DELETE("/cart/items/{ids}")
    Call<Void> deleteCartItems(@Path("ids") String ids);

    /**
     * Order Api ***************************************************************************************************
     */

    @POST("/orders")
    Call<InwuOrder> doOrder(@Body HttpPostBody.DoOrder body);

    /**
     * Sends the same body type as doOrder to change an existing order.
     */
    @PUT("/orders/{id}")
    Call<InwuOrder> updateOrder(@Path("id") String orderId, @Body HttpPostBody.DoOrder body);

    /**
     * orderCategory is a primitive int, so unlike the nullable filters it is sent on every call.
     */
    @GET("/orders")
    Call<List<InwuOrder>> getOrders(@Query("category") int orderCategory);

    @GET
    Call<List<InwuOrder>> getOrdersPaginate(@Url String url);

    @DELETE("/orders/{id}")
    Call<Void> deleteOrder(@Path("id") String orderId);

    /**
     * Returns Void: success is the status code alone, and InwuCallback hands null to onSuccess.
     */
    @POST("/orders/{id}/confirmation")
    Call<Void> completeOrder(@Path("id") String orderId);

    @POST("/orders/{id}/prepay")
    Call<InwuOrderPrepay> getOrderPrepay(@Path("id") String orderId);

    /**
     * About Aplication Api ***************************************************************************************************
     */

    @POST("/app/verify-code")
    Call<Void> getVerifyCode(@Body HttpPostBody.GetVerifyCode requestBody);

    /**
     * The branch argument is sent under the query key num.
     */
    @GET("/app/versions/latest")
    Call<InwuVersion> getLatestVersion(@Query("platform") String platform, @Query("num") String branch);

    /**
     * Requested anew by QiNiuManager before every upload.
     */
    @GET("/app/upload-token")
    Call<UploadToken> getUploadToken();

    @GET("/app/init")
    Call<InwuInit> initApplication(@Query("platform") String platform);

    @POST("/app/feedback")
    Call<Void> postFeedback(@Body HttpPostBody.Feedback feedback);
}
