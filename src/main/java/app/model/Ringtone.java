package app.model;

import java.io.Serializable;

/**
 * The constructor unboxes count, so passing a null count throws NullPointerException.
 */
public class Ringtone implements Serializable {

    String name;
    int count;

    public Ringtone(String name, Integer count) {
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

}
