package app.model;

import c.d.c.v.c_2;

import java.util.List;

/**
 * One page of wallpapers. The fragment treats status 1 as success and copies cur_page into
 * totalPages.
 */
public class WallpaperResponse {

    @c.d.c.v.a_2
    @c_2("status")
    private Integer status;
    @c.d.c.v.a_2
    @c_2("cur_page")
    private Integer curPage;
    @c.d.c.v.a_2
    @c_2("data")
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
