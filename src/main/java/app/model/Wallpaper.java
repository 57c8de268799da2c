package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One wallpaper entry. Each field reads the JSON key named in its SerializedName annotation. The numbers are
 * boxed and may be null, and unboxing a null into int throws NullPointerException.
 */
public class Wallpaper {
    @com.google.gson.annotations.Expose
    @SerializedName("id")
    private Integer id;
    @com.google.gson.annotations.Expose
    @SerializedName("view")
    private Integer view;
    @com.google.gson.annotations.Expose
    @SerializedName("download")
    private Integer download;
    @com.google.gson.annotations.Expose
    @SerializedName("image")
    private String image;
    @com.google.gson.annotations.Expose
    @SerializedName("title")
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
