package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallpaper entry. Each field reads the JSON key named in its SerializedName annotation. The numbers are
 * boxed and may be null, and unboxing a null into int throws NullPointerException.
 */
public class Wallpaper {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("view")
    private Integer view;
    @Expose
    @SerializedName("download")
    private Integer download;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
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
