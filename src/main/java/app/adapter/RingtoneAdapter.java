/*
 * Shows each Ringtone as a card with its name in the font2.ttf asset and a pastel background taken
 * from RingtoneCatalog's color list. Tapping a card starts MediaPlayer_Activity with the tapped
 * position and the whole ringtone list. It then sets slide_in as both the enter and the exit
 * animation, which requires the context to be an Activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.content.RingtoneCatalog;
import app.model.Label;
import app.model.Ringtone;

import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;
import com.garlavel.ut.activity.MediaPlayer_Activity;

import java.util.ArrayList;

/**
 * The list is shared, not copied. Colors cycle by the holder's adapter position.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it to call overridePendingTransition.
     */
    Context context;

    ArrayList<Ringtone> ringtones;
    /**
     * Replaced on every bind by the new list that RingtoneCatalog.loadColors builds.
     */
    ArrayList<Label> colors;

    public RingtoneAdapter(Context c, ArrayList<Ringtone> r) {
        context = c;
        ringtones = r;

        MediaPlayer player;
        player = new MediaPlayer();
        MyApplication ringtonePreviewer = (MyApplication) context.getApplicationContext();
    }

    @Override
    public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ringtone_fragment_adapters, parent, false);
        RingtoneViewHolder rvh = new RingtoneViewHolder(v);
        return rvh;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow list slots rather than particular
        // ringtones.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not reused across positions.
        return position;
    }

    @Override
    public void onBindViewHolder(RingtoneViewHolder holder, final int position) {
        final Ringtone selectedRingtone = ringtones.get(position);
        holder.nameView.setText(selectedRingtone.getName());
        // The typeface is created from the asset again on every bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font2.ttf");
        holder.nameView.setTypeface(typeface);

        // The color list is rebuilt on each bind. Modulo wraps the index: with 6 colors, position 7
        // gives 7 % 6 = 1, the second color "#E1BEE7".
        colors = RingtoneCatalog.loadColors();
        int itemPosition = holder.getAdapterPosition()%colors.size();

        // Each Label name holds a hex color string, which Color.parseColor turns into an ARGB int.
        holder.cardView.setCardBackgroundColor(Color.parseColor(colors.get(itemPosition).getName()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent startIntent = new Intent(context, MediaPlayer_Activity.class);
                // This is the position captured at bind time.
                startIntent.putExtra("position", position);
                // The list travels as a Serializable extra, so every Ringtone in it must be
                // serializable for the intent to be delivered.
                startIntent.putExtra("arraylist", ringtones);
                context.startActivity(startIntent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_in);
            }
        });
    }

    @Override
    public int getItemCount() {

        return ringtones.size();
    }

    /**
     * Holds the name text and card views for one row.
     */
    public class RingtoneViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CardView cardView;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            nameView =  itemView.findViewById(R.id.ringtone_name);
            cardView = itemView.findViewById(R.id.cardview);
        }
    }

}
