/*
 * Lists CategoryItem entries as rows with a title, an icon loaded by Glide, and a progress bar
 * that shows until the icon arrives. Tapping a row sends an ACTION_VIEW intent for the item's
 * link, and the system picks which app handles it. The adapter keeps a reference to the caller's
 * list, so changes made to it appear once the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.garlavel.ut.R;

import java.util.ArrayList;

public class StartAdapter extends RecyclerView.Adapter<StartAdapter.StartViewHolder> {

    ArrayList<CategoryItem> items;
    Context context;

    public StartAdapter(Context c, ArrayList<CategoryItem> categoryItems) {
        context = c;
        items = categoryItems;
    }

    @Override
    public StartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.start_activity_adapter_1, parent, false);
        StartViewHolder startViewHolder = new StartViewHolder(v);
        return startViewHolder;
    }

    @Override
    public void onBindViewHolder(final StartViewHolder holder, final int position) {
        final CategoryItem categoryItem = items.get(position);
        holder.titleView.setText(categoryItem.getName());

        // Shown again on every bind because holders are recycled. Without this, a holder whose
        // spinner was hidden for an earlier item would show no progress for the new load.
        holder.progressBar.setVisibility(View.VISIBLE);
        //Glide
        RequestBuilder<Drawable> load = Glide.with(context).load(categoryItem.getIcon());


        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false keeps Glide's failure handling in place, and the spinner stays
                // visible after a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still put the drawable into imageView itself.
                return false;
            }
        });
        load.into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                // The link must parse into a URI that some installed app can view; otherwise
                // startActivity throws ActivityNotFoundException.
                in.setData(Uri.parse(categoryItem.getLink()));
                context.startActivity(in);
            }

        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title, icon and spinner views once for each inflated row.
     */
    public class StartViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;
        ProgressBar progressBar;

        public StartViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview);
            imageView = (ImageView) itemView.findViewById(R.id. imageview);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
        }
    }
}
