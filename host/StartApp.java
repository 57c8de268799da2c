// The host's part in starting the app, with Robolectric as the phone: run by `mvn test -Dtest=StartApp`.
// It starts the stub server, launches the manifest's launcher activity through the package
// manager's launch intent, lets the splash's 3 s run out, follows into the next screen until the
// app list has loaded, and saves a PNG of each screen under target/.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * NATIVE graphics mode makes View.draw paint real pixels into a Bitmap, so the PNGs written by
 * save show the rendered screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started before any activity is built, so a request made during setup()
        // finds it listening.
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's launcher entry; if there were none
        // this would be null and open would throw a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        save(splash, "target/screen-1-splash.png");

        // Moving the main looper's clock on by 3 s runs the splash's delayed posts.
        // getNextStartedActivity then returns the intent the splash fired, or null if it fired
        // none, and open would then fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity start = open(shadowOf(splash).getNextStartedActivity());
        View progress = start.findViewById(com.garlavel.ut.R.id.progressbar);
        // Polls at most 200 times at 50 ms, about 10 s of real time, until the progress bar stops
        // being VISIBLE. The sleep lets a background thread deliver its reply, and idle() runs
        // whatever it posted to the main looper. If the bar never hides, the loop just ends and
        // the capture is taken anyway.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 40 rounds, about 2 s, give any work posted after the bar hides time to run
        // before the capture.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(start, "target/screen-2-start.png");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is not an Activity; setup()
        // drives create, start and resume and makes the window visible.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opened " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 720x1280 measure and layout, with a bitmap of the same size, gives every
        // capture the same dimensions whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws. PNG is lossless, so the
        // quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
