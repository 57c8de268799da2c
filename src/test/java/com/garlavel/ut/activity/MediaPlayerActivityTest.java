/*
 * Tests MediaPlayer_Activity, which plays the catalog entry named by the "position" extra, against
 * Robolectric's ShadowMediaPlayer. The tests cover playback state and the play/pause image, next
 * and previous with wrap-around, seeking, the stored auto-play setting, and stopping and releasing
 * the player on back and destroy. They also cover the menu actions that copy a track to external
 * storage and make it the ringtone or alarm, including their failure and permission paths. setUp
 * gives every data source the same duration, so times and seek-bar ranges are fixed. The helpers
 * find views by id and check what is playing, and SweetAlert dialogs are confirmed through their
 * confirm button.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.content.RingtoneCatalog;
import app.model.Ringtone;

import com.garlavel.ut.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The catalog is read here on its own, so expected titles and raw resources can be looked up
     * by the same index passed as "position".
     */
    private final List<Ringtone> songs = RingtoneCatalog.loadRingtones();

    @Before
    public void setUp() {
        // Every source reports 125000 ms of duration and 0 ms of preparation delay, so prepare
        // completes at once and the track ends after exactly 125 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private MediaPlayer_Activity open(int position) {
        Intent intent = new Intent(app, MediaPlayer_Activity.class).putExtra("position", position);
        return Robolectric.buildActivity(MediaPlayer_Activity.class, intent).setup().get();
    }

    private static String text(MediaPlayer_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(MediaPlayer_Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static int buttonImage(MediaPlayer_Activity a) {
        // Drawables have no useful equality, so the shadow's record of the resource id the
        // drawable was made from tells which image the button shows.
        return shadowOf(((ImageView) a.findViewById(R.id.img_play_pause)).getDrawable()).getCreatedFromResId();
    }

    private void assertPlaying(MediaPlayer_Activity a, int index) {
        assertEquals(songs.get(index).getName(), text(a, R.id.txt_title));
        // The shadow records the raw resource the player was created from, which ties the playing
        // player to the catalog entry.
        assertEquals(songs.get(index).getRawResId(), shadowOf(a.mediaPlayer).getSourceResId());
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, buttonImage(a));
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void opensAndPlaysChosenRingtoneWithDurationAndPosition() {
        MediaPlayer_Activity a = open(3);
        assertPlaying(a, 3);
        // 125000 ms is 125 s, or 2 min 5 s, which gives "02:05 " including the trailing space. The
        // seek bar counts whole seconds, so its max is 125.
        assertEquals("02:05 ", text(a, R.id.txt_duration));
        assertEquals(125, ((SeekBar) a.findViewById(R.id.seekbar)).getMax());

        // One second of looper time lets the progress runnable run: the position is 1000 ms, shown
        // as "00:01", and the bar's progress is 1.
        idleFor(1000);
        assertEquals("00:01", text(a, R.id.txt_pos));
        assertEquals(1, ((SeekBar) a.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void playPauseToggles() {
        MediaPlayer_Activity a = open(0);
        click(a, R.id.img_play_pause);
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.plays, buttonImage(a));
        click(a, R.id.img_play_pause);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, buttonImage(a));
    }

    @Test
    public void nextAndPreviousStepAndWrapAround() {
        // Index 17 is the last of the 18 entries. Next is pressed while paused, and it still wraps
        // to 0 and starts playing, and the old player reaches END. From 0, previous wraps back to
        // 17.
        MediaPlayer_Activity a = open(17);
        MediaPlayer last = a.mediaPlayer;
        click(a, R.id.img_play_pause);
        click(a, R.id.img_next);
        assertPlaying(a, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        click(a, R.id.img_next);
        assertPlaying(a, 1);
        click(a, R.id.img_previous);
        assertPlaying(a, 0);
        click(a, R.id.img_previous);
        assertPlaying(a, 17);
    }

    @Test
    public void userSeekMovesPlayer() {
        MediaPlayer_Activity a = open(0);
        SeekBar bar = a.findViewById(R.id.seekbar);
        // The bar is given a 1000 px width, so a tap at x=500 lands near the middle of 0..125,
        // about 62. The range 50..75 leaves room for the bar's padding. The player position is
        // progress times 1000, converting seconds to ms.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bar.getProgress() > 50 && bar.getProgress() < 75);
        assertEquals(bar.getProgress() * 1000, a.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void autoPlaySettingIsStoredAndRestored() {
        MediaPlayer_Activity a = open(0);
        // The toggle writes the boolean "trueKey" to preferences "mypre", and a newly built
        // activity reads it back into its toggle. Turning it off again clears both.
        click(a, R.id.toggle_button);
        assertTrue(app.getSharedPreferences("mypre", 0).getBoolean("trueKey", false));
        MediaPlayer_Activity b = open(0);
        assertTrue(b.autoPlayToggle.isChecked());

        click(b, R.id.toggle_button);
        assertFalse(app.getSharedPreferences("mypre", 0).getBoolean("trueKey", true));
        assertFalse(open(0).autoPlayToggle.isChecked());
    }

    @Test
    public void trackEndMovesToNextOnlyWithAutoPlay() {
        MediaPlayer_Activity a = open(5);
        // Without auto-play, once the full 125 s track completes, the title stays on entry 5 and
        // nothing plays. After auto-play is switched on and play pressed again, a second 125 s
        // completion moves to entry 6 and keeps playing.
        idleFor(125000);
        assertEquals(songs.get(5).getName(), text(a, R.id.txt_title));
        assertFalse(a.mediaPlayer.isPlaying());

        click(a, R.id.toggle_button);
        click(a, R.id.img_play_pause);
        idleFor(125000);
        assertPlaying(a, 6);
    }

    @Test
    public void backStopsPlaybackAndDestroyReleasesPlayer() {
        ActivityController<MediaPlayer_Activity> controller = Robolectric.buildActivity(MediaPlayer_Activity.class,
                new Intent(app, MediaPlayer_Activity.class).putExtra("position", 0)).setup();
        MediaPlayer_Activity a = controller.get();
        MediaPlayer player = a.mediaPlayer;
        // Back stops the player and finishes the activity. Only destroy releases it (END) and
        // removes the progress runnable from the handler.
        a.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(a.handler.hasCallbacks(a.progressRunnable));
    }

    @Test
    public void setsTrackAsRingtoneAndAlarm() throws Exception {
        // Robolectric's FakeMediaProvider throws on a delete matching no row; a device returns 0.
        ShadowContentResolver.registerProviderInternal("media", null);
        MediaPlayer_Activity a = open(2);
        shadowOf(a).clickMenuItem(R.id.set_ringtone);
        confirmLatestDialog();
        shadowOf(a).clickMenuItem(R.id.set_alarm);
        confirmLatestDialog();

        // The copy must be a full copy of raw resource _3: its length equals the resource's byte
        // count, and it is named after the track title under myRingtonFolder/Audio.
        File file = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder/Audio/Jitne Jiske Bhagay me.mp3");
        int size = app.getResources().openRawResource(R.raw._3).readAllBytes().length;
        assertEquals(size, file.length());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(a.getContentResolver()).getInsertStatements();
        // Each action inserts its own row: the first has IS_RINGTONE set, the second IS_ALARM. The
        // system defaults then point to rows 1 and 2 of the same table.
        assertEquals(2, inserts.size());
        ContentValues ringtone = inserts.get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), ringtone.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Jitne Jiske Bhagay me", ringtone.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("Ringtones and Wallpapers", ringtone.getAsString(MediaStore.Audio.Media.ARTIST));
        assertTrue(ringtone.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertTrue(inserts.get(1).getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        Uri table = inserts.get(0).getUri();
        assertEquals(ContentUris.withAppendedId(table, 1), RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        assertEquals(ContentUris.withAppendedId(table, 2), RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void settingASoundReportsAFolderOrRowThatCannotBeMade() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "myRingtonFolder");
        // The parent is created first so that createNewFile succeeds. A plain file at the folder's
        // path then makes the folder impossible to create, so setting the ringtone fails with the
        // toast. The double space in the toast text is part of the expected string.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        MediaPlayer_Activity a = open(2);
        shadowOf(a).clickMenuItem(R.id.set_ringtone);
        confirmLatestDialog();
        assertEquals("unable to set as  Ringtone", ShadowToast.getTextOfLatestToast());

        // Deleting the file lets the folder be made. A provider whose insert returns null then
        // makes the row fail instead, which must give the same toast and must not move the
        // still-open dialog to "Done".
        folder.delete();
        ShadowToast.reset();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        confirmLatestDialog();
        assertEquals("unable to set as  Ringtone", ShadowToast.getTextOfLatestToast());
        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertNotEquals("Done", title.getText().toString());
    }

    @Test
    public void withoutWriteSettingsGrantAsksForItAndChangesNothing() {
        // MODE_ERRORED for WRITE_SETTINGS means the app may not write system settings. The confirm
        // then shows "Allow Permission" instead of setting the sound, and confirming that opens
        // the write-settings screen for this package. No default ringtone is set and no row is
        // inserted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MediaPlayer_Activity a = open(0);
        shadowOf(a).clickMenuItem(R.id.set_ringtone);
        confirmLatestDialog();

        TextView title = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text);
        assertEquals("Allow Permission", title.getText().toString());
        confirmLatestDialog();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", settings.getAction());
        assertEquals("package:com.garlavel.ut", settings.getDataString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void asksOnlyForMissingPermissionsWithCode100() {
        // With only the two storage permissions granted, the request made on create uses code 100
        // and lists exactly the other two, in this order. Once all four are granted, a new
        // activity makes no request at all.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        MediaPlayer_Activity a = open(0);
        assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("android.permission.WRITE_SETTINGS", "android.permission.MODIFY_AUDIO_SETTINGS"),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS", "android.permission.MODIFY_AUDIO_SETTINGS");
        assertNull(shadowOf(open(0)).getLastRequestedPermission());
    }
}
