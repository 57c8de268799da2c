/*
 * Holds a single name string, set only by the constructor.
 */
package app.model;

public class Label {
    String name;

    public Label(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
