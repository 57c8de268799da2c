/*
 * Tests how the app is entered. The launcher intent must resolve to Splash_Activity, which hides
 * the system bars and, after 3 s, starts Start_Activity carrying the link extras and finishes
 * itself. A second path goes through the OneSignal handlers stored on
 * OneSignal.initializedBuilder: they are called directly, an opened notification must turn its
 * additional data into a Splash_Activity intent, and a received notification must be logged.
 * Intents started by those handlers are read from the application's shadow, not from an
 * activity's.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashHidesBarsAndOpensStartAfterThreeSecondsWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_Activity.class.getName(), launch.getComponent().getClassName());
        // These extras go on the launch intent so the test can check that the splash forwards them
        // unchanged.
        launch.putExtra("package_name", "p").putExtra("youtube_id", "y");

        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();
        // Both flags must be set. Masking with them means other flags in the visibility value
        // cannot make the comparison fail.
        int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(hidden, splash.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        // 2900 ms is still short of the 3 s delay, so nothing has started yet. The extra 200 ms
        // takes the clock to 3100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("p", next.getStringExtra("package_name"));
        // browser_link was never put on the launch intent, so it is still null after forwarding.
        // The notification path below fills missing keys with "" instead.
        assertNull(next.getStringExtra("browser_link"));
        assertEquals("y", next.getStringExtra("youtube_id"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void openedNotificationOpensSplashWithTheExtrasOfItsData() throws Exception {
        // open wraps this JSON as the payload's additional data and calls the registered opened
        // handler, exactly as the library would.
        Intent intent = open(new JSONObject().put("package_name", "p").put("youtube_id", "y"));
        assertEquals(Splash_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p", intent.getStringExtra("package_name"));
        assertEquals("", intent.getStringExtra("browser_link"));
        assertEquals("y", intent.getStringExtra("youtube_id"));
        // The intent comes from the application's queue, so it was started outside an activity;
        // there NEW_TASK is required. Both flags must be present, and other flags are masked off.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);

        // With null additional data, every key becomes "" rather than null.
        Intent empty = open(null);
        assertEquals("", empty.getStringExtra("package_name"));
        assertEquals("", empty.getStringExtra("browser_link"));
        assertEquals("", empty.getStringExtra("youtube_id"));
    }

    @Test
    public void receivedNotificationIsLogged() {
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.notificationID = "n-42";
        // The received handler is called with a bare notification whose only field set is
        // notificationID. It must log an INFO line with that id under tag "OneSignalExample".
        OneSignal.initializedBuilder.notificationReceivedHandler.notificationReceived(notification);
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream()
                .anyMatch(log -> log.type == Log.INFO && log.msg.equals("NotificationID received: n-42")));
    }

    private static Intent open(JSONObject data) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = data;
        OneSignal.initializedBuilder.notificationOpenedHandler.notificationOpened(result);
        // Returns null if the handler started nothing, and the callers would then fail with a
        // NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
