package app.network;

import app.model.WallpaperResponse;
import app.network.model.AppListResponse;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One interface serves both clients. Only getWallpapers is called from the wallpaper fragment.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("lumetrix-app/get-app-list")
    retrofit2.Call<AppListResponse> getAppList(@retrofit2.http.Field("package_id") String packageId);

    @FormUrlEncoded
    @POST("get-wallpaper")
    retrofit2.Call<WallpaperResponse> getWallpapers(@retrofit2.http.Field("cat_id") int catId, @retrofit2.http.Field("page") int page);

}
