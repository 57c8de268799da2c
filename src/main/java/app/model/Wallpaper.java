package app.model;

import c.d.c.v.c_2;

/**
 * One wallpaper entry. Each field reads the JSON key named in its c_2 annotation. The numbers are
 * boxed and may be null, and unboxing a null into int throws NullPointerException.
 */
public class Wallpaper {
    @c.d.c.v.a_2
    @c_2("id")
    private Integer id;
    @c.d.c.v.a_2
    @c_2("view")
    private Integer view;
    @c.d.c.v.a_2
    @c_2("download")
    private Integer download;
    @c.d.c.v.a_2
    @c_2("image")
    private String image;
    @c.d.c.v.a_2
    @c_2("title")
    private String title;

    public Wallpaper(Integer id, Integer view, Integer download, String image, String title) {
        this.id = id;
        this.view = view;
        this.download = download;
        this.image = image;
        this.title = title;
    }

    public Integer getDownload() {
        return download;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public Integer getView() {
        return view;
    }
}
