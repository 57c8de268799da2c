/*
 * Holds app-wide static lists and builds the fixed ringtone and card-color sets in code. Each load
 * method creates a new list, stores it in the matching static field and returns it. A caller that
 * kept an earlier list still holds that list, while the field points at the newest one. items and
 * wallpapers start out as empty lists.
 */
package app.content;

import app.model.Label;
import app.model.Ringtone;
import app.model.Wallpaper;

import com.garlavel.ut.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneCatalog {
    //Card background colors.
    public static ArrayList<Label> colors;
    //Ringtone.
    public static ArrayList<Ringtone> ringtones;
    //Wallpapers.
    public static List<Object> items = new ArrayList<>();
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();

    /**
     * Entries follow display order. Names can repeat ("Tandav", "Om Namah Sivay") with different
     * raw resources, so a name alone does not identify a ringtone.
     */
    public static ArrayList<Ringtone> loadRingtones() {
        ringtones = new ArrayList<>();
        ringtones.add(new Ringtone("Om Jay Shiv Om Kala", R.raw._1));
        ringtones.add(new Ringtone("Shiv Sankar ko", R.raw._2));
        ringtones.add(new Ringtone("Jitne Jiske Bhagay me", R.raw._3));
        ringtones.add(new Ringtone("Rameshvaray Shiv", R.raw._4));
        ringtones.add(new Ringtone("Yesi Subah na Aaye", R.raw._5));
        ringtones.add(new Ringtone("Maha Sivratri", R.raw._6));
        ringtones.add(new Ringtone("Kal Karena Uska Kuch bhi", R.raw._7));
        ringtones.add(new Ringtone("Mere Sambhu Baba", R.raw._9));
        ringtones.add(new Ringtone("Om Namah Sivay", R.raw._10));
        ringtones.add(new Ringtone("Tandav", R.raw._11));
        ringtones.add(new Ringtone("Tandav", R.raw._12));
        ringtones.add(new Ringtone("Mangalam Bhagavan", R.raw._13));
        ringtones.add(new Ringtone("Om Namah Sivay", R.raw._14));
        ringtones.add(new Ringtone("Sur", R.raw._15));
        ringtones.add(new Ringtone("Om Trambakam", R.raw._16));
        ringtones.add(new Ringtone("Ajab he Teri Maya", R.raw._17));
        ringtones.add(new Ringtone("Bhakto ko Kabhi", R.raw._18));
        ringtones.add(new Ringtone("Nagar me Jogi", R.raw._20));

        return ringtones;
    }

    public static ArrayList<Label> loadColors()
    {
        // Six colors in a fixed order; RingtoneAdapter picks among them by position modulo the
        // list size.
        colors = new ArrayList<>();
        colors.add(new Label("#FFCDD2"));
        colors.add(new Label("#E1BEE7"));
        colors.add(new Label("#F8BBD0"));
        colors.add(new Label("#BBDEFB"));
        colors.add(new Label("#B2DFDB"));
        colors.add(new Label("#FFF9C4"));

        return colors;
    }
}
