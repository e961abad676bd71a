/*
 * Declares Retrofit calls to browse stickers from categories to packages to stickers, to list the
 * sticker packages behind wallet incomes, to follow page links and to search packages and stickers
 * by keyword.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerCategory;
import cn.com.dorlevex.app.model.InwuStickerPackage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface StickerService {
    @GET("/sticker-categories")
    Call<List<InwuStickerCategory>> getStickerCategories();

    @GET("/sticker-categories/{categoryId}/packages")
    Call<List<InwuStickerPackage>> getStickerPackagesByCategoryId(@Path("categoryId") String id);

    @GET("/sticker-packages/{packageId}/stickers")
    Call<List<InwuSticker>> getStickerByPackageId(@Path("packageId") String packageId);

    @GET("/user/wallet/sticker-incomes/sticker-packages")
    Call<List<InwuStickerPackage>> getStickerPackagesOfStickerIncomes();

    @GET
    Call<List<InwuStickerCategory>> stickerCategoryPaginate(@Url String url);

    @GET
    Call<List<InwuStickerPackage>> stickerPackagePaginate(@Url String url);

    /**
     * getStickersPaginate and stickerPaginate both take a page address and return stickers, so the
     * same URL gives the same request through either.
     */
    @GET
    Call<List<InwuSticker>> getStickersPaginate(@Url String url);

    @GET
    Call<List<InwuSticker>> stickerPaginate(@Url String url);

    /**
     * A null keyword leaves the q parameter out.
     */
    @GET("/search/sticker-packages")
    Call<List<InwuStickerPackage>> getRelativePackages(@Query("q") String keyWord);

    @GET("/search/stickers")
    Call<List<InwuSticker>> getRelativeStickers(@Query("q") String keyWord);

}
