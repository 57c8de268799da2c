package app.model;

/**
 * Category id, title and image, all held as strings and set only by the constructor.
 */
public class CategoryItem {
    String title, image, id;

    public CategoryItem(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
