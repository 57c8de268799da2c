/*
 * One entry of an app-list reply, filled by Gson from the name, icon and applink keys. A field
 * stays null when its key is absent.
 */
package app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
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
