package app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getAppList. Besides the entries it carries status, version, privacy policy and
 * developer. Each field's JSON key is in its SerializedName annotation.
 */
public class AppListResponse {

    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("privacy_policy")
    private String privacyPolicy;
    @Expose
    @SerializedName("developer")
    private String developer;
    @Expose
    @SerializedName("data")
    private List<AppInfo> data = null;

    public List<AppInfo> getData() {
        return data;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public Integer getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
