/*
 * Plays a list of bundled ringtones from RingtoneCatalog, starting at the index passed in the
 * "position" extra. It offers play/pause, next and previous with wrap-around, a seek bar refreshed
 * once a second, and an auto-play toggle saved in SharedPreferences. It can also copy the current
 * track to external storage, register it in MediaStore and make it the default ringtone or alarm.
 * mediaPlayer, currentIndex, currentItem and songs are shared by every playback method, and each
 * track change replaces the player and restarts the progress loop. onCreate has to create the
 * handler before the first startProgressUpdates call, because that call posts to it.
 */
package com.garlavel.ut.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.content.RingtoneCatalog;
import app.model.Ringtone;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnCompletionListener so every player created here reports the end of its track to
 * onCompletion.
 */
public class MediaPlayer_Activity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    SeekBar seekBar;
    ImageView playPauseButton, nextButton, previousButton;
    /**
     * Position in songs of the loaded track; playNext and playPrevious wrap it, keeping it within
     * 0 to songs.size() - 1.
     */
    int currentIndex;
    TextView positionText, durationText, titleText;
    /**
     * Only one player exists at a time: a track change releases it and creates a new one, and
     * onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    ToggleButton autoPlayToggle;
    SharedPreferences preferences;
    /**
     * Read once in onCreate to restore the toggle; after that onCompletion consults the toggle
     * itself, not this field.
     */
    boolean autoPlay;
    Toolbar toolbar;
    Ringtone currentItem;
    /**
     * Track length in milliseconds, filled by showDuration.
     */
    Integer duration = 0;
    Runnable progressRunnable;
    Handler handler;
    /**
     * Replaced in onCreate by the list from RingtoneCatalog.
     */
    ArrayList<Ringtone> songs = new ArrayList<>();

    /**
     * Requested at startup by checkAndRequestPermissions; the write-settings right is also checked
     * separately through Settings.System.canWrite in ensureWriteSettingsPermission.
     */
    String[] permissions = {
            "android.permission.WRITE_SETTINGS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.MODIFY_AUDIO_SETTINGS",
    };

    /**
     * Collects every listed permission not yet granted and requests them all in one
     * call with request code 100, the same code onRequestPermissionsResult matches. Returns true
     * only when nothing is missing.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String str : this.permissions) {
            if (ContextCompat.checkSelfPermission(this, str) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(str);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    // Below API 23 the right is granted at install, so this returns true.
    private boolean ensureWriteSettingsPermission() {
        // On API 23 and above this returns true only when canWrite is already granted; otherwise
        // it shows the prompt and returns false, so the caller stops and the user must try again
        // after granting.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Allow Permission");
            sweetAlertDialog.setContentText("Allow Modify System Settings ==> ON ");
            sweetAlertDialog.setConfirmText("Ok");
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog dialog) {
                    sweetAlertDialog.dismiss();
                    // Confirming sends the user to the system screen where the right is granted.
                    MediaPlayer_Activity.this.openWriteSettingsScreen();
                }
            });
            sweetAlertDialog.show();
        }
        return Build.VERSION.SDK_INT < 23;
    }

    private void openWriteSettingsScreen() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The "package:" URI, e.g. "package:" + getPackageName(), opens the settings page for
            // this app only.
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            StringBuilder sb = new StringBuilder();
            sb.append("package:");
            sb.append(getPackageName());
            intent.setData(Uri.parse(sb.toString()));
            startActivity(intent);
        }
    }

    /**
     * str selects the target: "Ringtone" sets the ringtone, and any other value is handled as an
     * alarm. After confirmation the current track's raw resource is copied to
     * myRingtonFolder/Audio/<name>.mp3, any old MediaStore row for that path is deleted, a new row
     * is inserted, and its URI becomes the system default.
     */
    public void setAsSound(final String str) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("Are You Sure Set " + str + "?");
        sweetAlertDialog.setConfirmText("yes");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The track name serves as both the file name and the MediaStore title, so setting
                // the same track twice overwrites the same file.
                String title = songs.get(currentIndex).getName();
                String path;
                final File root = new File(Environment.getExternalStorageDirectory(), "/myRingtonFolder/Audio/");
                // mkdirs also creates missing parent directories.
                if (!root.exists()) {
                    root.mkdirs();
                }
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myRingtonFolder/Audio/";
                //create .mp3 file
                File k = new File(path + "/", title + ".mp3");

                //open the raw audio resource
                Resources res = getResources();
                InputStream fs = res.openRawResource(
                        songs.get(currentIndex).getRawResId());


                // Copies in 1024-byte chunks; the loop ends when read returns 0 or -1.
                byte[] buffer = new byte[1024];
                int count = 0;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(k
                            .getAbsolutePath());
                } catch (
                        FileNotFoundException e) {

                    e.printStackTrace();
                    Toast.makeText(MediaPlayer_Activity.this, "unable to set as  " + str, Toast.LENGTH_SHORT).show();
                    // Returns before any MediaStore or settings change is made.
                    return;
                }
                try {
                    // A failed chunk write is printed and copying continues with the next chunk.
                    while ((count = fs.read(buffer)) > 0) {

                        try {
                            fos.write(buffer, 0, count);
                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing one does not skip
                    // closing the other.
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                final ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                // Read after the streams are closed, so the size counts every byte written.
                values.put(MediaStore.MediaColumns.SIZE, Long.valueOf(k.length()));
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                // Marks the row as usable for the chosen sound; any str other than "Ringtone" sets
                // the alarm flag.
                values.put(str.equals("Ringtone") ? MediaStore.Audio.Media.IS_RINGTONE : MediaStore.Audio.Media.IS_ALARM, true);
                try {
                    // Checked after the copy, so the file exists on disk even when this returns
                    // early; the permission prompt has already been shown in that case.
                    if (!ensureWriteSettingsPermission()) {
                        return;
                    }

                    Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                    // Removes any earlier row with the same _data path, so setting the same track
                    // again replaces its entry instead of adding a second one.
                    getContentResolver().delete(uri, "_data=\"" + k.getAbsolutePath() + "\"", null);
                    // A null row is reported below like any other failure.
                    uri = Objects.requireNonNull(resolver.insert(uri, values));

                    try {
                        if (str.equals("Ringtone")) {
                            // The URI is written through RingtoneManager and also directly to the
                            // matching Settings.System key.
                            RingtoneManager.setActualDefaultRingtoneUri(MediaPlayer_Activity.this, RingtoneManager.TYPE_RINGTONE, uri);

                            Settings.System.putString(resolver, Settings.System.RINGTONE, uri.toString());
                            Toast.makeText(MediaPlayer_Activity.this, "Set As " + str + " Successfully ", Toast.LENGTH_SHORT).show();
                        } else {
                            RingtoneManager.setActualDefaultRingtoneUri(MediaPlayer_Activity.this, RingtoneManager.TYPE_ALARM, uri);
                            Settings.System.putString(resolver, Settings.System.ALARM_ALERT, uri.toString());
                            Toast.makeText(MediaPlayer_Activity.this, "Set As " + str + " Successfully ", Toast.LENGTH_SHORT).show();
                        }
                        // Turns the confirm dialog into a success dialog in place, and clears its
                        // listener so another press does not repeat the copy.
                        sweetAlertDialog.setTitleText("Done");
                        sweetAlertDialog.setContentText(str + " Set Success");
                        sweetAlertDialog.setConfirmClickListener(null);
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                    } catch (Throwable e) {
                        Toast.makeText(MediaPlayer_Activity.this, "unable to set as  " + str, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i("ringtone", e.toString());
                    Toast.makeText(MediaPlayer_Activity.this, "unable to set as  " + str, Toast.LENGTH_SHORT).show();
                }

            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Must run after setContentView and before any method that reads these view fields.
     */
    public void initViews() {

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playPauseButton = (ImageView) findViewById(R.id.img_play_pause);
        nextButton = (ImageView) findViewById(R.id.img_next);
        previousButton = (ImageView) findViewById(R.id.img_previous);
        positionText = (TextView) findViewById(R.id.txt_pos);
        durationText = (TextView) findViewById(R.id.txt_duration);
        autoPlayToggle = (ToggleButton) findViewById(R.id.toggle_button);
        ImageView noView = (ImageView) findViewById(R.id.imageview);
        titleText = (TextView) findViewById(R.id.txt_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


    }

    /**
     * Turns the player's millisecond length into mm:ss, e.g. 185000 ms gives 3 minutes and 185 -
     * 180 = 5 seconds, shown as "03:05 " with a trailing space.
     */
    public void showDuration() {
        duration = (Integer) mediaPlayer.getDuration();
        String songDuration = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes((long) duration.intValue()), TimeUnit.MILLISECONDS.toSeconds((long) duration.intValue()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration.intValue())));
        durationText.setText(songDuration);
    }

    protected void startProgressUpdates() {
        // The seek bar counts whole seconds, e.g. 185000 ms gives a max of 185, matching the
        // progress unit set below.
        seekBar.setMax(mediaPlayer.getDuration() / 1000);

        // The runnable reposts itself every 1000 ms on the handler. It keeps rescheduling even
        // while mediaPlayer is null, until onDestroy clears the handler.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                int mCurrentPosition = 0;
                if (mediaPlayer != null) {
                    mCurrentPosition = mediaPlayer.getCurrentPosition();
                    // Integer division truncates, e.g. 61999 ms shows as 61.
                    int progress = mediaPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress(progress);
                    // Same mm:ss split as showDuration, applied to the current position and
                    // without the trailing space.
                    String songDuration = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) mCurrentPosition), TimeUnit.MILLISECONDS.toSeconds((long) mCurrentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) mCurrentPosition)));
                    positionText.setText(songDuration);
                }
                handler.postDelayed(progressRunnable, 1000);
            }
        };
        handler.postDelayed(progressRunnable, 1000);

    }

    /**
     * After the last index this wraps to 0. The old player is stopped and released before the new
     * one is created.
     */
    public void playNext() {
        // Advances by one or wraps to the start, e.g. with 5 songs index 4 goes to 0.
        if (currentIndex < songs.size() - 1) {
            currentIndex++;
            currentItem = songs.get(currentIndex);
            // The old player is stopped and released before a new one is created, so its resources
            // are freed, and the icon shows play until the new track starts.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.plays));
            }
        } else {
            currentIndex = 0;
            currentItem = songs.get(currentIndex);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.plays));
            }
        }
        mediaPlayer = MediaPlayer.create(this, currentItem.getRawResId());
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        titleText.setText(currentItem.getName());
        // Both calls read the new player's duration, so they must follow its creation.
        startProgressUpdates();
        showDuration();
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
    }

    /**
     * Shared by the next button and onCompletion.
     */
    public void skipNext() {
        playNext();
    }

    /**
     * Mirror of playNext: index 0 wraps to the last track, e.g. with 5 songs index 0 goes to 4.
     */
    public void playPrevious() {

        if (currentIndex > 0) {
            currentIndex--;
            currentItem = songs.get(currentIndex);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.plays));
            }
        } else {
            currentIndex = songs.size() - 1;
            currentItem = songs.get(currentIndex);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.plays));
            }
        }
        mediaPlayer = MediaPlayer.create(this, currentItem.getRawResId());
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.start();
        titleText.setText(currentItem.getName());
        startProgressUpdates();
        showDuration();
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));

    }

    /**
     * Target of the previous button.
     */
    public void onPreviousClicked() {
        playPrevious();
    }

    /**
     * Saves the toggle state under "trueKey" in the "mypre" preferences, the same key onCreate
     * reads; commit writes synchronously.
     */
    public void setupAutoPlayToggle() {
        autoPlayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                if (autoPlayToggle.isChecked()) {
                    editor.putBoolean("trueKey", true);
                    Toast.makeText(MediaPlayer_Activity.this, "Auto-Play On", Toast.LENGTH_SHORT).show();
                } else {
                    editor.putBoolean("trueKey", false);
                    Toast.makeText(MediaPlayer_Activity.this, "Auto-Play Off", Toast.LENGTH_SHORT).show();
                }
                editor.commit();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending progress runnable; without this it would keep reposting itself after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops audio at once if it is playing; releasing the player is left to onDestroy.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        finish();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_in);
    }

    /**
     * Called when a track ends; it moves on only while the auto-play toggle is checked.
     */
    public void onCompletion(MediaPlayer mp) {
        if (autoPlayToggle.isChecked()) {
            skipNext();
        }
    }

    /**
     * The status-bar colour call needs API 21, and this annotation silences the lint check for it.
     */
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_activity);
        initViews();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar(toolbar);
        MyApplication application = (MyApplication) getApplication();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(R.string.app_name);
        // The result is ignored, so playback starts whether or not the permissions are granted.
        checkAndRequestPermissions();


        this.preferences = getSharedPreferences("mypre", MODE_PRIVATE);
        // The listener is attached before the saved state is restored below, so restoring can fire
        // it, showing its toast and saving the same value again.
        setupAutoPlayToggle();
        // The position extra must be a valid index into the catalog list, or songs.get throws.
        currentIndex = getIntent().getExtras().getInt("position");
        songs = RingtoneCatalog.loadRingtones();
        currentItem = songs.get(currentIndex);
        titleText.setText(currentItem.getName());
        autoPlay = this.preferences.getBoolean("trueKey", false);

        if (!autoPlay) {
            autoPlayToggle.setChecked(false);

        } else {
            autoPlayToggle.setChecked(true);


        }
        // Must exist before startProgressUpdates below, which posts to it.
        handler = new Handler();

        // The field starts as null, so this branch always starts the first track as soon as the
        // activity is created.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, currentItem.getRawResId());
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();

            startProgressUpdates();
            showDuration();
            playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
        }

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The icon shows the action a tap will take: play while paused, pause while
                // playing.
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.plays));
                    mediaPlayer.pause();

                } else {
                    mediaPlayer.start();
                    playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));


                }

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                skipNext();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onPreviousClicked();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, so the once-a-second setProgress calls do not feed back
                // into the player; seconds become milliseconds, e.g. 90 goes to 90000.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress * 1000);
                }
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menubar, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Default target, used by the ringtone menu item.
        String str = "Ringtone";
        // After going back, the method still continues to the super call below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.set_ringtone) {

            setAsSound(str);
        } else if (item.getItemId() == R.id.set_alarm) {
            setAsSound("Alarm");
        }

        // Passes the item on to the framework for any handling of its own.
        return super.onOptionsItemSelected(item);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 100 && grantResults.length > 0) {
            int cameraPermission = grantResults[0];
        }
    }
}
