/*
 * Declares Retrofit endpoints for single works and their context, uploading a work, adding one to
 * the cart, work comments, and order shows with their likes. Each method returns an unsent Call.
 * The @Url variants take a target supplied by the caller in place of a fixed path, so any query
 * must already be part of that string.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuComment;
import cn.com.dorlevex.app.model.InwuOrderShow;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.model.InwuWorkContext;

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

public interface WorkService {

  @GET("/works/{id}")
  Call<InwuWork> getWork(@Path("id") String workId);

  @GET("/works/{id}/context")
  Call<InwuWorkContext> getWorkContext(@Path("id") String workId);

  @POST("/user/works")
  Call<InwuWork> uploadWork(@Body HttpPostBody.UploadWork uploadWork);

  @POST("/cart/items")
  Call<Void> addWorkToCart(@Body HttpPostBody.AddCart addCart);

  @GET("/works/{work}/comments")
  Call<List<InwuComment>> getWorkComments(@Path("work") String workId);

  @GET
  Call<List<InwuComment>> getWorkCommentsPaginate(@Url String url);

  /**
   * The work id in the path selects which work receives the comment, and the created InwuComment
   * comes back in the response body.
   */
  @POST("/works/{work}/comments")
  Call<InwuComment> postWorkComment(@Path("work") String workId, @Body HttpPostBody.WorkComment workComment);

  /**
   * A null productCategoryId makes Retrofit omit product_category_id from the query.
   */
  @GET("/order-shows")
  Call<List<InwuOrderShow>> getOrderShows(@Query("product_category_id") String productCategoryId);

  @GET
  Call<List<InwuOrderShow>> getOrderShowsPaginate(@Url String url);

  /**
   * Like and unlike share one path and differ only in PUT versus DELETE. Neither returns a body,
   * so only the status reports the result.
   */
  @PUT("/order-shows/{id}/thumb")
  Call<Void> likeOrderShow(@Path("id") String orderShowId);

  @DELETE("/order-shows/{id}/thumb")
  Call<Void> unlikeOrderShow(@Path("id") String orderShowId);

  @POST("/order-shows")
  Call<Void> postOrderShow(@Body HttpPostBody.PostOrderShow postOrderShow);
}
