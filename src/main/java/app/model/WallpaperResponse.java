package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of wallpapers. The fragment treats status 1 as success and copies cur_page into
 * totalPages.
 */
public class WallpaperResponse {

    @com.google.gson.annotations.Expose
    @SerializedName("status")
    private Integer status;
    @com.google.gson.annotations.Expose
    @SerializedName("cur_page")
    private Integer curPage;
    @com.google.gson.annotations.Expose
    @SerializedName("data")
    private List<Wallpaper> data = null;

    public Integer getCurPage() {
        return curPage;
    }

    public List<Wallpaper> getData() {
        return data;
    }

    public Integer getStatus() {
        return status;
    }
}
