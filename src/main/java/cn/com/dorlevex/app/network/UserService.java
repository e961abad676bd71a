/*
 * Declares the Retrofit endpoints for the signed-in user's account, works, messages, passwords,
 * social links, addresses, coupons, QR codes, third-party bindings, wallet and user lists.
 * Retrofit builds the implementation, and each method only returns a Call, which sends nothing
 * until it is executed or enqueued. Every annotated path begins with a slash, so Retrofit resolves
 * it against the host root rather than under any path inside the base URL. Methods that take a
 * @Url string get their whole request target from the caller instead of a fixed path. Where the
 * body type is Void, the caller learns the outcome only from the HTTP status.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuCommentMessage;
import cn.com.dorlevex.app.model.InwuCoupon;
import cn.com.dorlevex.app.model.InwuQRCode;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuThumbMessage;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.model.InwuWallet;
import cn.com.dorlevex.app.model.InwuWithdraw;
import cn.com.dorlevex.app.model.InwuWork;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface UserService {

  /* auth */
  @POST("/auth")
  Call<InwuUser> login(@Body HttpPostBody.UserLogin body);

  /**
   * Returns the same InwuUser type as the /auth login call above, so a caller can handle a new
   * registration in the same way as a login result.
   */
  @POST("/register")
  Call<InwuUser> register(@Body HttpPostBody.UserRegister body);

  /* work */
  @GET("/user/works")
  Call<List<InwuWork>> myWorks(@Query("product_category_id") String productCategoryId);

  @GET("/user/collections/works")
  Call<List<InwuWork>> myCollections(@Query("product_category_id") String productCategoryId);

  @GET
  Call<List<InwuWork>> getWorksPaginate(@Url String url);

  /**
   * One string fills the {ids} segment as a single value, so the caller must join several works
   * into it in the form the server expects. Retrofit URL-encodes it as a path value.
   */
  @DELETE("/user/works/{ids}")
  Call<Void> deleteWorks(@Path("ids") String combinedWorks);

  /**
   * Built the same way as deleteWorks: all collection ids travel in one path segment.
   */
  @DELETE("/user/collections/works/{ids}")
  Call<Void> deleteCollections(@Path("ids") String combinedCollections);

  /* comment */
  @GET("/user/comment-messages")
  Call<List<InwuCommentMessage>> getCommentMessages();

  @GET
  Call<List<InwuCommentMessage>> getCommentMessagesPaginate(@Url String url);

  /* thumb */
  @GET("/user/thumb-messages")
  Call<List<InwuThumbMessage>> getThumbMessages();

  @GET
  Call<List<InwuThumbMessage>> getThumbMessagesPaginate(@Url String url);

  /* password */
  @POST("/password-reset")
  Call<Void> resetPassword(@Body HttpPostBody.ResetPassword resetPassword);

  @PUT("/user/password/via-sms")
  Call<Void> changePasswordWithMobile(@Body HttpPostBody.ChangePasswordWithMobile body);

  @PUT("/user/password/via-current-password")
  Call<Void> changePasswordWithOldPassword(
      @Body HttpPostBody.ChangePasswordWithOldPassword body);

  /* social */
  @GET("/user/following/works")
  Call<List<InwuWork>> getUserFollowingWorks(
      @Query("product_category_id") String productCategoryId, @Query("product_id") String productId);

  /**
   * Thumb and collection each pair a PUT that adds with a DELETE that removes on the same path.
   * Neither returns a body, so success can only be read from the status.
   */
  @DELETE("/works/{id}/thumb")
  Call<Void> unlikeWork(@Path("id") String workId);

  @PUT("/works/{id}/thumb")
  Call<Void> likeWork(@Path("id") String workId);

  @DELETE("/works/{id}/collection")
  Call<Void> uncollectWork(@Path("id") String workId);

  @PUT("/works/{id}/collection")
  Call<Void> collectWork(@Path("id") String workId);

  /* profile */
  @GET("/user")
  Call<InwuUser> getUserProfile();

  /**
   * Unlike myWorks, which targets the signed-in user under /user, this reads any user's works by
   * the id in the path.
   */
  @GET("/users/{id}/works")
  Call<List<InwuWork>> getUserWorks(
      @Path("id") String id, @Query("product_category_id") String productCategoryId);

  /**
   * Returns the updated InwuUser, which can be passed to AccountManager.updateLoginInfo to refresh
   * the locally stored copy.
   */
  @PATCH("/user")
  Call<InwuUser> patchUserProfile(@Body HttpPostBody.UserPatch userPatch);

  /* mobile */
  @PUT("/user/mobile")
  Call<Void> bindMobile(@Body HttpPostBody.BindMobile bindMobile);

  @PUT("/user/mobile/start")
  Call<Void> changeMobileStart(@Body HttpPostBody.ChangeMobileStart body);

  @PUT("/user/mobile/end")
  Call<Void> changeMobileEnd(@Body HttpPostBody.ChangeMobileEnd body);

  /* follow */
  @PUT("/user/following/{id}")
  Call<Void> followUser(@Path("id") String userId);

  @DELETE("/user/following/{id}")
  Call<Void> unfollowUser(@Path("id") String userId);

  /**
   * The body type is Void, so the follow state can only be read from the HTTP status of the
   * response, not from any content.
   */
  @GET("/user/following/{id}")
  Call<Void> isFollowingUser(@Path("id") String userId);

  /* shipping address */
  @GET("/user/addresses/shipping/default")
  Call<InwuUserAddress> getDefaultUserAddress();

  @POST("/user/addresses/shipping")
  Call<InwuUserAddress> addUserAddress(@Body InwuUserAddress address);

  @GET("/user/addresses/shipping")
  Call<List<InwuUserAddress>> getMyAddresses();

  @GET
  Call<List<InwuUserAddress>> getMyAddressesPaginate(@Url String url);

  @DELETE("/user/addresses/shipping/{id}")
  Call<Void> deleteUserAddress(@Path("id") String addressId);

  /**
   * The address id in the path chooses the record, and the whole InwuUserAddress is sent as the
   * PATCH body. The server's resulting address comes back in the response.
   */
  @PATCH("/user/addresses/shipping/{id}")
  Call<InwuUserAddress> updateUserAddress(
      @Path("id") String addressId, @Body InwuUserAddress updatedAddress);

  /* coupon */
  @GET("/user/coupons")
  Call<List<InwuCoupon>> getMyCoupons();

  @GET
  Call<List<InwuCoupon>> getMyCouponsPaginate(@Url String url);

  /**
   * The coupon code is placed in the path, so it is URL-encoded as a path segment. The redeemed
   * coupon is returned in the body.
   */
  @PUT("/user/coupons/{code}")
  Call<InwuCoupon> couponRedeem(@Path("code") String couponCode);

  /* qrcode */
  @POST("/user/qrcodes")
  Call<InwuQRCode> addQRCode(@Body HttpPostBody.AddQRCode addQRCode);

  @GET("/user/qrcodes")
  Call<List<InwuQRCode>> getMyQRCodes();

  @GET
  Call<List<InwuQRCode>> getMyQRCodesPaginate(@Url String url);

  @DELETE("/user/qrcodes/{id}")
  Call<Void> deleteQRCode(@Path("id") String qrcodeId);

  /* third party */
  @POST("/third-part/auth")
  Call<InwuUser> thirdPartAuth(@Body HttpPostBody.ThirdPartAuth thirdPartAuth);

  /**
   * platform is a free string placed in the path. Binding and unbinding one platform must use the
   * same value.
   */
  @PUT("/user/third-part/{platform}")
  Call<Void> thirdPartBind(@Path("platform") String platform, @Body HttpPostBody.ThirdPartBind thirdPartBind);


  @DELETE("/user/third-part/{platform}")
  Call<Void> thirdPartUnBind(@Path("platform") String platform);


  /* wallet */
  @GET("/user/wallet")
  Call<InwuWallet> getMyWallet();

  @POST("/user/wallet/withdraws")
  Call<Void> walletWithdraw(@Body HttpPostBody.WalletWithdraw withdraw);

  @GET("/user/wallet/withdraws")
  Call<List<InwuWithdraw>> getWalletWithdraws();

  @GET
  Call<List<InwuWithdraw>> getWalletWithdrawsPaginate(@Url String url);

  /**
   * A null stickerPackageId leaves sticker_package_id out of the request, as with the other
   * nullable query arguments.
   */
  @GET("/user/wallet/sticker-incomes")
  Call<List<InwuSticker>> getStickersSold(@Query("sticker_package_id") String stickerPackageId);

  @GET("/user/wallet/work-incomes")
  Call<List<InwuWork>> getWorksSold(@Query("product_category_id") String productCategoryId);

  /* user search */
  @GET("/search/users")
  Call<List<InwuUser>> searchUsers(@Query("q") String query);

  /**
   * uids and mobiles are each a single query string, so the caller must join several values before
   * the call.
   */
  @GET("/weibo-users")
  Call<List<InwuUser>> getWeiboUsers(@Query("uids") String uids);

  @GET("/mobile-users")
  Call<List<InwuUser>> getMobileUsers(@Query("mobiles") String mobiles);

  @GET("/recommend-users")
  Call<List<InwuUser>> getRecommendUsers();

  /* followers and following */
  @GET("/users/{id}/followers")
  Call<List<InwuUser>> getUserFollowers(@Path("id") String userId);

  @GET("/users/{id}/following")
  Call<List<InwuUser>> getUserFollowing(@Path("id") String userId);

  /**
   * Returns List<InwuUser> for whatever URL it is given, so it can continue any of the user lists
   * declared above.
   */
  @GET
  Call<List<InwuUser>> getUsersPaginate(@Url String url);
}
