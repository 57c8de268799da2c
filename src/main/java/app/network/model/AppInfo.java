package app.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One app-list entry. appLink is read from the JSON key "applink". There are no setters.
 */
public class AppInfo {

    @com.google.gson.annotations.Expose
    @SerializedName("name")
    private String name;
    @com.google.gson.annotations.Expose
    @SerializedName("icon")
    private String icon;
    @com.google.gson.annotations.Expose
    @SerializedName("applink")
    private String appLink;

    public String getAppLink() {
        return appLink;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
