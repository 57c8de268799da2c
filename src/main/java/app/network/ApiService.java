package app.network;

import app.model.WallpaperResponse;
import app.network.model.AppListResponse;

import f.q.d_2;
import f.q.l;

/**
 * One interface serves both clients. Only getWallpapers is called from the wallpaper fragment.
 */
public interface ApiService {
    @d_2
    @l("lumetrix-app/get-app-list")
    f.b_2<AppListResponse> getAppList(@f.q.b_2("package_id") String packageId);

    @d_2
    @l("get-wallpaper")
    f.b_2<WallpaperResponse> getWallpapers(@f.q.b_2("cat_id") int catId, @f.q.b_2("page") int page);

}
