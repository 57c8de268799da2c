package app.network.model;

import c.d.c.v.c_2;

import java.util.List;

/**
 * Reply to getAppList. Besides the entries it carries status, version, privacy policy and
 * developer. Each field's JSON key is in its c_2 annotation.
 */
public class AppListResponse {

    @c.d.c.v.a_2
    @c_2("status")
    private Integer status;
    @c.d.c.v.a_2
    @c_2("version")
    private String version;

    @c.d.c.v.a_2
    @c_2("privacy_policy")
    private String privacyPolicy;
    @c.d.c.v.a_2
    @c_2("developer")
    private String developer;
    @c.d.c.v.a_2
    @c_2("data")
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
