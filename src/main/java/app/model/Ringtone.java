package app.model;

import java.io.Serializable;

/**
 * The constructor unboxes rawResId, so passing a null rawResId throws NullPointerException.
 */
public class Ringtone implements Serializable {

    String name;
    int rawResId;

    public Ringtone(String name, Integer rawResId) {
        this.name = name;
        this.rawResId = rawResId;
    }

    public int getRawResId() {
        return rawResId;
    }

    public String getName() {
        return name;
    }

}
