/*
 * Tests Start_Activity against the stub server: the app list loaded through ApiClient, the version
 * and privacy policy stored from the reply, the update prompt, the start, share and rate buttons,
 * the link extras that open the store, browser or YouTube, the exit dialog and the permission
 * request. Before each test the server is started and all five permissions are granted. After each
 * test, ApiClient's static appRetrofit is set back to null by reflection, so a client swapped in
 * by one test does not reach the next. Replies arrive on other threads, so await polls while
 * running the main looper. handle and await are package-visible and are also used by
 * MainActivityTest.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.network.ApiClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlavel.ut.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String STORE = "market://details?id=com.garlavel.ut";
    /**
     * Granting all five in startServer means a permission request is only made in the tests that
     * deny some of them.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.SET_WALLPAPER};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        StubServer.start();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void forgetClient() throws Exception {
        // Field.set with a null target writes the static field.
        appRetrofit().set(null, null);
    }

    @Test
    public void listsTheServersAppsAndStoresVersionAndPrivacyPolicy() {
        Start_Activity activity = open(new Intent());
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        // The stub's reply holds three apps, and the first row shows the first app's name.
        assertEquals(3, activity.recyclerView.getChildCount());
        View first = activity.recyclerView.getChildAt(0);
        assertEquals("Example App One", ((TextView) first.findViewById(R.id.textview)).getText().toString());
        assertEquals("Garlavel Studio", activity.developerTextView.getText().toString());
        SharedPreferences prefs = app.getSharedPreferences("version", Context.MODE_PRIVATE);
        // The reply's version and privacy policy are kept in preferences "version" under
        // "versionname" and "privacy_policy".
        assertEquals("5.5", prefs.getString("versionname", null));
        assertEquals("https://example.com/garlavel-studio/privacy-policy.html", prefs.getString("privacy_policy", null));

        first.performClick();
        assertView("market://details?id=com.example.app1", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void replyWithAnotherStatusLeavesTheListEmptyAndNoReplyHidesTheProgressBar() throws Exception {
        // Port 0 lets the system pick a free port. The reply is HTTP 200 with status 0 and one
        // data entry. The activity must hide the bar but list nothing, show no developer and store
        // no version.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"status\":0,\"developer\":\"X\",\"data\":[{\"name\":\"A\"}]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // A base URL must end in "/" for Retrofit. Putting this client into appRetrofit makes the
        // activity call this server instead of the stub.
        appRetrofit().set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build());
        try {
            Start_Activity activity = open(new Intent());
            await(() -> activity.progressBar.getVisibility() == View.GONE);
            assertEquals(0, activity.recyclerView.getChildCount());
            assertEquals("", activity.developerTextView.getText().toString());
            assertNull(app.getSharedPreferences("version", Context.MODE_PRIVATE).getString("versionname", null));
        } finally {
            server.stop(0);
        }
        // appRetrofit still points at the stopped server, so this request fails. The test waits
        // for an error log under the empty tag and then checks that the bar was hidden all the
        // same.
        Start_Activity activity = open(new Intent());
        await(() -> ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.type == Log.ERROR));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void buttonsStartMainShareAndOpenTheStore() {
        Start_Activity activity = open(new Intent());
        activity.startButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.shareButton.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.garlavel.ut"));

        activity.rateButton.performClick();
        assertView(STORE, shadowOf(activity).getNextStartedActivity());
        // With checkActivities on, the market link cannot be started, and once https is handled
        // the rate button falls back to the web page. It is turned off again so the http link from
        // moreTextView starts without a handler.
        shadowOf(app).checkActivities(true);
        handle("https");
        activity.rateButton.performClick();
        assertView("https://play.google.com/store/apps/details?id=com.garlavel.ut", shadowOf(activity).getNextStartedActivity());
        shadowOf(app).checkActivities(false);

        // The more link carries the developer name, which only exists once the reply has been
        // applied.
        await(() -> activity.progressBar.getVisibility() == View.GONE);
        activity.moreTextView.performClick();
        assertView("http://play.google.com/store/search?q=pub:Garlavel Studio", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerStoredVersionPromptsForUpdate() {
        // commit writes synchronously, so the stored 6.0 is already there when the activity is
        // created. 6.0 is above 5.5, so the prompt appears.
        app.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionname", "6.0").commit();
        Start_Activity activity = open(new Intent());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Available", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());

        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertView(STORE, shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // idle() runs the dismissal posted by the cancel button before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noPromptOnFirstLaunchOrForVersionNotAboveFivePointFiveOrNotANumber() {
        open(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        // getLatestDialog stays null only if no dialog was ever shown. Neither 5.5 (equal, not
        // above) nor "1.2.3" (not a number) may show one, and neither may a first launch with
        // nothing stored.
        for (String version : new String[] {"5.5", "1.2.3"}) {
            app.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionname", version).commit();
            open(new Intent());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void packageNameExtraOpensTheStoreOrTheWebPageAndWinsOverTheOthers() {
        // With all three extras set, only the package link is opened; the second null proves the
        // browser and YouTube links were skipped.
        Intent links = new Intent().putExtra("package_name", "p").putExtra("browser_link", "https://b.example/").putExtra("youtube_id", "y");
        Start_Activity activity = open(links);
        assertView("market://details?id=p", shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).checkActivities(true);
        handle("https");
        activity = open(links);
        assertView("https://play.google.com/store/apps/details?id=p", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void browserLinkOpensTheBrowserOrToastsWhenNoneCan() {
        // An empty package_name falls through to browser_link. When no activity can view it, a
        // toast is shown instead of a crash.
        Intent links = new Intent().putExtra("package_name", "").putExtra("browser_link", "https://b.example/").putExtra("youtube_id", "y");
        assertView("https://b.example/", shadowOf(open(links)).getNextStartedActivity());

        shadowOf(app).checkActivities(true);
        open(links);
        assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeIdOpensTheAppOrTheWatchPage() {
        // The YouTube app scheme is tried first; when it is unresolved and http is handled, the
        // watch page opens instead.
        Intent links = new Intent().putExtra("youtube_id", "y");
        assertView("vnd.youtube:y", shadowOf(open(links)).getNextStartedActivity());

        shadowOf(app).checkActivities(true);
        handle("http");
        assertView("http://www.youtube.com/watch?v=y", shadowOf(open(links)).getNextStartedActivity());
    }

    @Test
    public void exitDialogDismissesRatesOrFinishes() {
        Start_Activity activity = open(new Intent());
        // Back does not finish; it shows the exit dialog. txt_no dismisses it, txt_rateus opens
        // the store and txt_yes finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txt_rateus).performClick();
        assertView(STORE, shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.txt_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForThePermissionsNotYetGranted() {
        // Only the denied three are requested, in the order of PERMISSIONS; read storage and
        // wallpaper stay granted and are left out.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Start_Activity activity = open(new Intent());
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.MODIFY_AUDIO_SETTINGS), asked);

        shadowOf(app).grantPermissions(PERMISSIONS);
        assertNull(shadowOf(open(new Intent())).getLastRequestedPermission());
    }

    private static Start_Activity open(Intent intent) {
        return Robolectric.buildActivity(Start_Activity.class, intent).setup().get();
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    static void handle(String scheme) {
        // Registers a browser activity with a VIEW/DEFAULT filter for one scheme. With
        // checkActivities(true), intents of that scheme then resolve while other schemes still
        // throw. The activity is added only once, but each call adds one more filter.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    private static Field appRetrofit() throws NoSuchFieldException {
        Field field = ApiClient.class.getDeclaredField("appRetrofit");
        field.setAccessible(true);
        return field;
    }

    /**
     * Tries up to 250 rounds of 20 ms, about 5 s: the sleep lets a network thread post its result
     * and idle() runs it. If the condition is still false at the end, the final assertion fails.
     * An interrupt becomes an AssertionError.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
