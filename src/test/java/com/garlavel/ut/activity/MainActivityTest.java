/*
 * Tests MainActivity's two tabs, the navigation drawer's menu actions and how back behaves.
 * @Before starts the stub server and builds the activity, then keeps its tab layout, drawer and
 * navigation menu in fields. The pager is reached through the static MainActivity.viewPager, so it
 * belongs to whichever MainActivity was built last. Menu items are triggered with
 * performIdentifierAction, and the intents they start are read from the activity's shadow.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private TabLayout tabs;
    private DrawerLayout drawer;
    private Menu menu;

    @Before
    public void open() {
        StubServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = activity.findViewById(R.id.tablayout);
        drawer = activity.findViewById(R.id.drawer_layout);
        menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void tabsRingtonesAndWallPaperFollowThePager() {
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ringtones", tabs.getTabAt(0).getText().toString());
        assertEquals("WallPaper", tabs.getTabAt(1).getText().toString());
        // Paging must update the tab layout; idle() runs the posted tab selection. The other
        // direction, selecting a tab, moves the pager at once, without idling.
        MainActivity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        tabs.getTabAt(0).select();
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
    }

    @Test
    public void drawerSwitchesTabsAndOpensLinks() {
        // These static values feed the links that the menu items build, so they must be set before
        // the items are triggered.
        MyApplication.publisherName = "Pub";
        MyApplication.privacyPolicyUrl = "https://example.com/privacy";
        // The drawer is opened without animation, so it is open at once. Closing it after an item
        // is chosen is animated, which is why settle() runs before the check.
        drawer.openDrawer(GravityCompat.START, false);
        menu.performIdentifierAction(R.id.nav_wallpaper, 0);
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        menu.performIdentifierAction(R.id.nav_rigntone, 0);
        assertEquals(0, MainActivity.viewPager.getCurrentItem());

        menu.performIdentifierAction(R.id.nav_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.garlavel.ut"));
        assertView(R.id.nav_more_app, "http://play.google.com/store/search?q=pub:Pub");
        assertView(R.id.nav_rate_us, "market://details?id=com.garlavel.ut");
        assertView(R.id.nav_appstore, "http://play.google.com/store/search?q=pub:Pub");
        assertView(R.id.nav_privacy_policy, "https://example.com/privacy");
        // With checkActivities(true), starting an intent that no activity resolves throws. So the
        // market link for rate-us fails, and once handle("https") has registered an https viewer,
        // the item falls back to the web store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        StartActivityTest.handle("https");
        assertView(R.id.nav_rate_us, "https://play.google.com/store/apps/details?id=com.garlavel.ut");
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and leaves the activity alive; the second
        // back finishes it.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * 60 frames of 16 ms, about 1 s, move the looper clock on. computeScroll, which normally runs
     * during drawing, steps the drawer's settling animation each frame until it is fully closed.
     */
    private void settle() {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /**
     * Triggers the item and requires an ACTION_VIEW intent whose data string equals uri exactly.
     */
    private void assertView(int item, String uri) {
        menu.performIdentifierAction(item, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
