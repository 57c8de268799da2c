/*
 * Binds a list of Wallpaper objects to thumbnail rows in a RecyclerView. Each bind loads the image
 * with Glide and hides the row's spinner once the image is ready. Tapping a row opens
 * FullWallPaperShow with the current MainActivity page, the row position and the wallpaper id.
 * Binding the last row calls the registered LoadMoreListener so the owner can append items.
 * setOnLoadMoreListener must be called before that row is bound for the callback to fire.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Wallpaper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.garlavel.ut.R;
import com.garlavel.ut.activity.FullWallPaperShow;
import com.garlavel.ut.activity.MainActivity;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Every element must be a Wallpaper, because onBindViewHolder casts each one without checking.
     */
    private final List<Object> items;
    private final Context context;
    /**
     * Stays null until setOnLoadMoreListener is called; while it is null, reaching the end does
     * nothing.
     */
    LoadMoreListener listener;

    public RecentAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_fragment_adapter, parent, false);

        return new RecentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecentViewHolder mHolder = (RecentViewHolder) holder;
        Wallpaper wallpaper = (Wallpaper) items.get(position);

        // With 10 items, binding position 9 (9 >= 10 - 1) triggers the callback, and it fires
        // again each time that row is rebound.
        if (position >= getItemCount() - 1) {
            if (listener != null) {
                listener.onLoadMore();
            }
        }

        //Glide
        RequestBuilder<Drawable> load = Glide.with(context).load(wallpaper.getImage());
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false keeps Glide's default failure handling, and the spinner stays
                // visible after a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false below also lets Glide set the drawable on the thumbnail itself.
                mHolder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        load.into(mHolder.thumbnail);

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the list again at tap time, using the position captured
                // when the row was bound.
                final Wallpaper wallpaper = (Wallpaper) items.get(position);

                Intent fullView = new Intent(context, FullWallPaperShow.class);
                // MainActivity's static viewPager must already be set up when a row is tapped; POS
                // carries this list's row index.
                fullView.putExtra("POSITION", MainActivity.viewPager.getCurrentItem());
                fullView.putExtra("POS", position);
                fullView.putExtra("IMAGEID", wallpaper.getId());
                context.startActivity(fullView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the thumbnail and spinner once for each inflated row.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progressBar;

        RecentViewHolder(View itemView)
        {
            super(itemView);
            thumbnail = (ImageView) this.itemView.findViewById(R.id.recent_img);
            progressBar = (ProgressBar) this.itemView.findViewById(R.id.recent_progrss);
        }
    }

    /**
     * Implemented by the list's owner to fetch more items when the final row is bound.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }
}
