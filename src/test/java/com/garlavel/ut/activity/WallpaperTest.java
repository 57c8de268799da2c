/*
 * Drives the wallpaper screens under Robolectric against a stub HTTP server. MainActivity's grid
 * loads wallpapers page by page into the static RingtoneCatalog lists. FullWallPaperShow, opened
 * with an IMAGEID extra, pages through those lists and can download, share or set a wallpaper, and
 * FullScreenActivity shows one image. Network work finishes on other threads, so tests poll with
 * StartActivityTest.await or settle, and both keep idling the main looper so that posted callbacks
 * run. The paging rule these tests assert is that ids start at 101, the first two pages hold six
 * each, and the third page holds three, ending at 115.
 */
package com.garlavel.ut.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import app.content.RingtoneCatalog;
import app.model.Wallpaper;
import app.network.ApiClient;
import com.garlavel.ut.R;
import com.garlavel.ut.utility.ZoomPageTransformer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Base URL returned by StubServer.start; tests append paths such as images/wall2.png directly,
     * so it ends with a slash.
     */
    private String server;
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // The catalog lists are static, so they are emptied here; otherwise one test's loaded
        // pages would carry into the next and break the size counts.
        server = StubServer.start();
        RingtoneCatalog.items.clear();
        RingtoneCatalog.wallpapers.clear();
    }

    /**
     * Waits about one second in all (50 rounds of 20 ms), idling the main looper after each sleep
     * so callbacks posted from network threads run. Tests use it where they must show that nothing
     * more happens, which a condition poll cannot wait for.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs MainActivity through its full start-up and waits until the grid holds the first page of
     * six. Every grid and viewer test starts here, so the catalog is filled before anything reads
     * it.
     */
    private void openGrid() throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.categories_recyclerview);
        StartActivityTest.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);
    }

    /**
     * Scrolling to the last adapter position is how these tests make the grid ask for its next
     * page.
     */
    private void showLastRow() {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
    }

    /**
     * Id of the catalog item at that position; the cast expects items to hold only Wallpaper
     * objects in these tests.
     */
    private static int id(int index) {
        return ((Wallpaper) RingtoneCatalog.items.get(index)).getId();
    }

    /**
     * Opens the grid first so the catalog is loaded, because the tests expect the viewer to open
     * on the page holding the given id.
     */
    private FullWallPaperShow openViewer(int imageId) throws InterruptedException {
        openGrid();
        Intent intent = new Intent(main, FullWallPaperShow.class).putExtra("IMAGEID", imageId);
        return Robolectric.buildActivity(FullWallPaperShow.class, intent).setup().get();
    }

    /**
     * Where a downloaded wallpaper is expected: the title plus .jpg in a "Ringtones and
     * Wallpapers" folder under public Pictures. The bytes are still compared with the PNG data the
     * server sent.
     */
    private static File saved(String title) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, "Ringtones and Wallpapers/" + title + ".jpg");
    }

    /**
     * Raw bytes of an image the stub server serves, read from its data folder relative to the
     * working directory.
     */
    private static byte[] image(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/images", name));
    }

    @Test
    public void gridShowsFirstPageInTwoColumnsAndLastRowLoadsNextPage() throws Exception {
        openGrid();
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The first page fills positions 0 to 5 with ids 101 to 106.
        assertEquals(101, id(0));
        assertEquals(106, id(5));

        showLastRow();
        // The second page is appended as ids 107 to 112, and wallpapers grows along with items to
        // 12.
        StartActivityTest.await(() -> RingtoneCatalog.items.size() == 12);
        assertEquals(107, id(6));
        assertEquals(112, id(11));
        assertEquals(12, RingtoneCatalog.wallpapers.size());
    }

    @Test
    public void loadingPastLastPageChangesNothing() throws Exception {
        openGrid();
        showLastRow();
        StartActivityTest.await(() -> RingtoneCatalog.items.size() == 12);
        showLastRow();
        // The third page adds only three wallpapers (113 to 115).
        StartActivityTest.await(() -> RingtoneCatalog.items.size() == 15);
        showLastRow();
        // There is no count left to wait for, so settle gives any further request time to land
        // before checking that nothing was added.
        settle();
        assertEquals(15, RingtoneCatalog.items.size());
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(115, id(14));
    }

    @Test
    public void pullToRefreshReloadsFirstPage() throws Exception {
        openGrid();
        showLastRow();
        StartActivityTest.await(() -> RingtoneCatalog.items.size() == 12);
        SwipeRefreshLayout refresh = main.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull gesture is not simulated. The indicator is switched on, and the listener is taken
        // from SwipeRefreshLayout's private mListener field and called directly, so the listener
        // must switch the indicator off again.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        grid.scrollBy(0, -1000);
        StartActivityTest.await(() -> !refresh.isRefreshing());
        // A refresh replaces both lists with the first page instead of appending, and later paging
        // starts again from page two (id 107 at position 6).
        assertEquals(6, RingtoneCatalog.items.size());
        assertEquals(6, RingtoneCatalog.wallpapers.size());
        assertEquals(101, id(0));

        showLastRow();
        StartActivityTest.await(() -> RingtoneCatalog.items.size() == 12);
        assertEquals(107, id(6));
    }

    @Test
    public void failedRefreshStopsTheIndicator() throws Exception {
        openGrid();
        SwipeRefreshLayout refresh = main.findViewById(R.id.activity_main_swipe_refresh_layout);
        refresh.setRefreshing(true);
        // Points the wallpaper Retrofit client at port 1 on the loopback address, where nothing is
        // expected to listen, so the refresh fails. The test passes only if the failure path also
        // clears the indicator.
        ReflectionHelpers.setStaticField(ApiClient.class, "wallpaperRetrofit", new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create()).build());
        try {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            StartActivityTest.await(() -> !refresh.isRefreshing());
        } finally {
            // Cleared in finally so that later tests in the same JVM do not keep the broken
            // client.
            ReflectionHelpers.setStaticField(ApiClient.class, "wallpaperRetrofit", null);
        }
    }

    @Test
    public void tapOnWallpaperOpensViewerOnIt() throws Exception {
        openGrid();
        // Position 3 holds id 104, so the started intent must carry 104, and both pagers must open
        // on page 3.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FullWallPaperShow.class.getName(), intent.getComponent().getClassName());
        assertEquals(104, intent.getIntExtra("IMAGEID", 0));

        FullWallPaperShow viewer = Robolectric.buildActivity(FullWallPaperShow.class, intent).setup().get();
        ViewPager top = viewer.findViewById(R.id.viewpagerTop);
        ViewPager background = viewer.findViewById(R.id.viewPagerbackground);
        // The transformer can only be reached through ViewPager's private mPageTransformer field.
        assertTrue(ReflectionHelpers.getField(top, "mPageTransformer") instanceof ZoomPageTransformer);
        assertEquals(3, top.getCurrentItem());
        assertEquals(3, background.getCurrentItem());
    }

    @Test
    public void backgroundPagerFollowsTopPager() throws Exception {
        FullWallPaperShow viewer = openViewer(102);
        ViewPager top = viewer.findViewById(R.id.viewpagerTop);
        ViewPager background = viewer.findViewById(R.id.viewPagerbackground);
        // Moves the top pager without animation; idling the looper then lets the background pager
        // catch up to page 4.
        top.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, background.getCurrentItem());
    }

    @Test
    public void unknownIdOpensFirstWallpaper() throws Exception {
        // 999 matches no loaded wallpaper, and the viewer is expected to fall back to position 0
        // in both pagers.
        FullWallPaperShow viewer = openViewer(999);
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewpagerTop)).getCurrentItem());
        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.viewPagerbackground)).getCurrentItem());
    }

    @Test
    public void downloadSavesImageToPictures() throws Exception {
        FullWallPaperShow viewer = openViewer(102);
        // Deletes any file left by an earlier test, so the byte comparison proves that this click
        // wrote it.
        saved("Wallpaper 2").delete();
        viewer.findViewById(R.id.img_download).performClick();
        StartActivityTest.await(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(image("wall2.png"), Files.readAllBytes(saved("Wallpaper 2").toPath()));
    }

    @Test
    public void failedDownloadClosesTheDialogAndSaysSo() throws Exception {
        FullWallPaperShow viewer = openViewer(102);
        // Index 1 holds id 102, the wallpaper shown. Replacing it with a URL the stub server does
        // not serve makes the download fail.
        RingtoneCatalog.wallpapers.set(1, new Wallpaper(102, 0, 0, server + "images/missing.png", "Missing"));
        viewer.findViewById(R.id.img_download).performClick();
        // There is no success signal to wait for, so settle runs for its fixed second before the
        // test checks the toast, the closed dialog and that no file was left.
        settle();
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(saved("Missing").exists());
    }

    @Test
    public void shareOffersDownloadedFileThroughProvider() throws Exception {
        // As on a device, Pictures lies in the external storage that the provider's paths name.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // Empties FileProvider's static cache of path strategies. The provider then reads its
        // paths again for the moved external storage directory instead of reusing what an earlier
        // test built.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        FullWallPaperShow viewer = openViewer(102);
        viewer.findViewById(R.id.img_share).performClick();
        // Sharing downloads the image first, so the test waits for the chooser to start instead of
        // checking at once.
        StartActivityTest.await(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.garlavel.ut.provider", stream.getAuthority());
        // The URI path is the provider's path name "pictures" followed by the folder and file
        // under public Pictures.
        assertEquals("/pictures/Ringtones and Wallpapers/Wallpaper 2.jpg", stream.getPath());
        assertArrayEquals(image("wall2.png"), Files.readAllBytes(saved("Wallpaper 2").toPath()));
    }

    // Robolectric's own ShadowWallpaperManager needs SDK 36 classes and fails on SDK 35.
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static because Robolectric, not the test, creates the shadow instance; the test reads
         * the bitmap handed to setBitmap from here.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void setWallpaperUsesDownloadedImage() throws Exception {
        // Reset first, since the static field outlives earlier tests.
        WallpaperShadow.wallpaper = null;
        FullWallPaperShow viewer = openViewer(102);
        viewer.findViewById(R.id.img_wallpaper).performClick();
        StartActivityTest.await(() -> WallpaperShadow.wallpaper != null);
        Bitmap expected = BitmapFactory.decodeFile("stubs/server/data/images/wall2.png");
        // sameAs compares pixels, so the bitmap that was set must decode to the same image as
        // wall2.png.
        assertTrue(expected.sameAs(WallpaperShadow.wallpaper));
    }

    @Test
    public void tapOnCoverOpensFullScreenWhichTapClosesAgain() throws Exception {
        FullWallPaperShow viewer = openViewer(102);
        ViewPager top = viewer.findViewById(R.id.viewpagerTop);
        // The test expects the page for position 1 (id 102) to carry the tag 1.
        top.findViewWithTag(1).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server + "images/wall2.png", intent.getStringExtra("URL"));

        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        ImageView image = full.findViewById(R.id.imgFull);
        // The image arrives asynchronously, so the click waits until a drawable is present.
        StartActivityTest.await(() -> image.getDrawable() != null);
        image.performClick();
        assertTrue(full.isFinishing());
    }
}
