/*
 * Supplies ViewPager pages from a list of Wallpaper entries, one inflated item_cover view per
 * entry, with its image loaded by Glide. The mode value picks the page container's background: 1
 * sets the shadow drawable, 2 clears it, and any other value keeps the layout's own background.
 * Each page view is its own key, so isViewFromObject compares identity and destroyItem removes
 * that same view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.Wallpaper;

import com.bumptech.glide.Glide;
import com.garlavel.ut.R;

import java.util.ArrayList;

public class CoverPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    Context context;
    ArrayList<Wallpaper> covers;
    int mode;

    public CoverPagerAdapter(Context context, ArrayList<Wallpaper> imageID, int mode) {
        this.context = context;
        this.covers = imageID;
        this.mode = mode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a null parent, the layout_ attributes on the root of item_cover are not resolved
        // against the container.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cover, null);
        try {
            Wallpaper item = covers.get(position);
            LinearLayout containerView = (LinearLayout) itemView.findViewById(R.id.linMain);
            ImageView imageCover = (ImageView) itemView.findViewById(R.id.imageCover);

            // The tag records the page index on the container view.
            containerView.setTag(position);
            switch (mode) {
                case 1:
                    containerView.setBackgroundResource(R.drawable.shadow);
                    break;
                case 2:
                    containerView.setBackgroundResource(0);
                    break;
            }

            Glide.with(context).load(item.getImage()).into(imageCover);

            container.addView(itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }
}
