package com.garlavel.ut.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.i;
import c.a.a.n.a_2;
import c.a.a.n.o.p;
import c.a.a.r.d_2;
import c.a.a.r.i.h;

import com.garlavel.ut.R;

public class FullScreenActivity extends AppCompatActivity
{


    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        if (Build.VERSION.SDK_INT >= 19) {
            // Lets the window extend under the system bars so the image can fill the whole screen.
            // The flag exists only from API 19.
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
            // Must equal the "image" name passed to makeSceneTransitionAnimation in
            // FullWallPaperShow.clickEvent, or the shared-element transition has no view to pair
            // with. Transition names exist only from API 21.
            imageView.setTransitionName("image");
        }
        // URL is the image address put in the intent by FullWallPaperShow.clickEvent.
        i<Drawable> thumbnailRequest = c.a.a.c_2
                .u(this)
                .r(getIntent().getStringExtra("URL"));

        thumbnailRequest.r(new d_2<Drawable>() {
            @Override
            public boolean b(p e, Object model, h<Drawable> target, boolean isFirstResource) {
                u();

                return false;
            }

            @Override
            public boolean a(Drawable resource, Object model, h<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                u();

                return false;
            }
        });
        thumbnailRequest.p(imageView);


    }
}
