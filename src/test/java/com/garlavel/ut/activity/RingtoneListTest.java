/*
 * Checks that MainActivity's recycler shows the 18 catalog ringtones and that tapping a card opens
 * the player for it. Each card must show the ringtone's name in the font2.ttf asset font. Card
 * backgrounds cycle through the catalog's colour labels, parsed as colour strings.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.content.RingtoneCatalog;
import app.model.Label;
import app.model.Ringtone;

import com.garlavel.ut.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RingtoneListTest {

    @Test
    public void listShowsCatalogInColouredCardsAndTapOpensPlayer() {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // A 20000 px height lets every row be laid out at once, so
        // findViewHolderForAdapterPosition finds a holder for all 18 positions instead of null for
        // rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<Ringtone> ringtones = RingtoneCatalog.loadRingtones();
        List<Label> colors = RingtoneCatalog.loadColors();
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "font2.ttf");

        assertEquals(18, list.getAdapter().getItemCount());
        for (int i = 0; i < 18; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            TextView name = card.findViewById(R.id.ringtone_name);
            assertEquals(ringtones.get(i).getName(), name.getText().toString());
            assertEquals(font, name.getTypeface());
            // The colour index wraps every six rows: row 13 uses colors.get(1).
            assertEquals(Color.parseColor(colors.get(i % 6).getName()),
                    ((CardView) card).getCardBackgroundColor().getDefaultColor());

            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own card, carrying that card's index as "position".
            card.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaPlayer_Activity.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("position", -1));
        }
    }
}
