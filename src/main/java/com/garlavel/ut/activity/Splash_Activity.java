package com.garlavel.ut.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavel.ut.R;

/**
 * Shows the splash screen in full screen, then hands over to Start_Activity after SPLASH_TIME_OUT
 * milliseconds.
 */
public class Splash_Activity extends AppCompatActivity {

    //Splash screen timer
    int SPLASH_TIME_OUT = 3000;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // 3000 ms means Start_Activity opens about three seconds after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the next activity
                Intent i = new Intent(Splash_Activity.this, Start_Activity.class);
                // The three extras are forwarded unchanged. When one is missing, null is passed on
                // under the same key.
                i.putExtra("package_name", getIntent().getStringExtra("package_name"));
                i.putExtra("browser_link", getIntent().getStringExtra("browser_link"));
                i.putExtra("youtube_id", getIntent().getStringExtra("youtube_id"));
                startActivity(i);
                // Finishing after starting the next screen keeps the splash out of the back stack.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_in);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    // Leaving the splash early cancels the hand-over.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
