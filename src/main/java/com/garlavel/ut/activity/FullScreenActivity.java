/*
 * Shows one image full screen. Glide loads it from the "URL" extra, and a tap on the image goes
 * back. On API 21 and later the image gets the transition name "image", which matches the
 * shared-element name used when FullWallPaperShow opens this screen.
 */
package com.garlavel.ut.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.garlavel.ut.R;

public class FullScreenActivity extends AppCompatActivity
{


    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        // On API 19 and later, FLAG_LAYOUT_NO_LIMITS lets the layout extend behind the system
        // bars.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        ImageView imageView=(ImageView)findViewById(R.id.imgFull);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= 21) {
            imageView.setTransitionName("image");
        }
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(this)
                .load(getIntent().getStringExtra("URL"));

        // The postponed enter transition is resumed on both success and failure, so the transition
        // cannot stall on a bad URL. Returning false lets Glide go on to set the drawable or the
        // error state itself.
        thumbnailRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                supportStartPostponedEnterTransition();

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                supportStartPostponedEnterTransition();

                return false;
            }
        });
        thumbnailRequest.into(imageView);


    }
}
