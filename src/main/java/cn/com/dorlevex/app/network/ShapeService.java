/*
 * Declares Retrofit calls to browse shapes from categories to packages to shapes, to follow page
 * links at each level, and to search packages and shapes by keyword.
 */
package cn.com.dorlevex.app.network;

import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeCategory;
import cn.com.dorlevex.app.model.InwuShapePackage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ShapeService {

    @GET("/shape-categories")
    Call<List<InwuShapeCategory>> getShapeCategories();

    @GET("/shape-categories/{categoryId}/packages")
    Call<List<InwuShapePackage>> getShapePackagesByCategoryId(@Path("categoryId") String id);

    @GET("/shape-packages/{packageId}/shapes")
    Call<List<InwuShape>> getShapeByPackageId(@Path("packageId") String packageId);

    @GET
    Call<List<InwuShapeCategory>> shapeCategoryPaginate(@Url String url);

    @GET
    Call<List<InwuShapePackage>> shapePackagePaginate(@Url String url);

    @GET
    Call<List<InwuShape>> shapePaginate(@Url String url);

    @GET("/search/shape-packages")
    Call<List<InwuShapePackage>> getRelativePackages(@Query("q") String keyWord);

    @GET("/search/shapes")
    Call<List<InwuShape>> getRelativeShapes(@Query("q") String keyWord);
}
