package app.network.model;

import c.d.c.v.c_2;

/**
 * One app-list entry. appLink is read from the JSON key "applink". There are no setters.
 */
public class AppInfo {

    @c.d.c.v.a_2
    @c_2("name")
    private String name;
    @c.d.c.v.a_2
    @c_2("icon")
    private String icon;
    @c.d.c.v.a_2
    @c_2("applink")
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
