/*
 * Gson fills this reply to getWallpapers with a status code, the cur_page number and that page's
 * Wallpaper entries.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WallpaperResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("cur_page")
    private Integer curPage;
    /**
     * This list stays null when the reply has no data key.
     */
    @Expose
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
