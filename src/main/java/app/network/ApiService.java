/*
 * Declares two form-encoded POST calls. Each path is resolved against the base URL of the Retrofit
 * instance that creates the service, and each Field value is sent as a form parameter.
 */
package app.network;

import app.model.WallpaperResponse;
import app.network.model.AppListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("lumetrix-app/get-app-list")
    Call<AppListResponse> getAppList(@Field("package_id") String packageId);

    @FormUrlEncoded
    @POST("get-wallpaper")
    Call<WallpaperResponse> getWallpapers(@Field("cat_id") int catId, @Field("page") int page);

}
