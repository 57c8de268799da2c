/*
 * Hosts the home screen, which has a navigation drawer and two tabs: Ringtones at index 0 and
 * WallPaper at index 1. A ViewPager shows the tabs, linked to a TabLayout. Drawer items either
 * switch tabs or start outside intents: share the app, rate it, search the store by
 * MyApplication.publisherName, or open MyApplication.privacyPolicyUrl. The drawer is closed after
 * every selection.
 */
package com.garlavel.ut.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabPagerAdapter;
import app.ui.CategoriesWallpaperFragment;
import app.ui.RingtonesFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TabPagerAdapter pagerAdapter;

    /**
     * This is a static field, and initViews reassigns it on each onCreate, so it holds the pager
     * of the most recently created MainActivity.
     */
    public static ViewPager viewPager;
    TabLayout tabLayout;
    public static void rateApp(Context context) {
        // Rating is delegated to Start_Activity.openPlayStore.
        Start_Activity.openPlayStore(context);
    }

    public static void shareApp(Context context) {
        // Shares a store link built from this app's package name. The intent is started directly,
        // without a chooser.
        final String app=context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "Check out the MyApplication at: https://play.google.com/store/apps/details?id=" + app);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public void initViews() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);



    }

    /**
     * The order of addFragment calls fixes the tab indices. onNavigationItemSelected relies on 0
     * being Ringtones and 1 being WallPaper.
     */
    public void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new RingtonesFragment(), "Ringtones");

        pagerAdapter.addFragment(new CategoriesWallpaperFragment(), "WallPaper");




        viewPager.setAdapter(pagerAdapter);

    }







    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.nav_rigntone) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.nav_wallpaper) {
            viewPager.setCurrentItem(1);
        }  else if (id == R.id.nav_share) {
            shareApp(this);
        }  else if (id == R.id.nav_more_app) {
            // The store search query ends with the static publisherName from MyApplication. The
            // nav_appstore item below builds the same intent.
            Uri uri = Uri.parse("http://play.google.com/store/search?q=pub:" + MyApplication.getInstance().publisherName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);


        }  else if (id == R.id.nav_rate_us) {

            rateApp(this);
        } else if (id == R.id.nav_appstore) {

            Uri uri = Uri.parse("http://play.google.com/store/search?q=pub:" + MyApplication.getInstance().publisherName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } else if (id == R.id.nav_privacy_policy) {

            Uri uri = Uri.parse(MyApplication.getInstance().privacyPolicyUrl);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(browserIntent);
        }
        // The drawer is closed for every item, including those that open another app. Returning
        // true marks the item as selected.
        DrawerLayout drawer =findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState is called after the listener is added, so the toolbar icon matches the
        // drawer's current state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initViews();
        // Must follow initViews, because that is where the static viewPager is assigned.
        setupViewPager(viewPager);

        // An offscreen limit of 2 keeps both tab fragments alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // keeps the selected tab in step with the pager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // i is always a valid tab index, because the adapter and the TabLayout share the
                // same two pages.
                tabLayout.getTabAt(i).select();

            }
        });



    }

}
