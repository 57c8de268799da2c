package app.model;

/**
 * An app's name, icon and link, all held as strings and set only by the constructor.
 */
public class CategoryItem {
    String name, icon, link;

    public CategoryItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
