/*
 * Lets the user browse wallpapers in two ViewPagers built over the same catalog list. The top
 * pager uses a zoom transformer, and the background pager is kept on the same index as the top
 * one. The starting page is found from the "IMAGEID" extra. The download, share and set-wallpaper
 * buttons all go through handleWallpaperAction, which downloads the top pager's current wallpaper
 * with PRDownloader and then acts on the saved file. Tapping a cover opens FullScreenActivity with
 * a shared-element transition.
 */
package com.garlavel.ut.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.content.RingtoneCatalog;
import app.adapter.CoverPagerAdapter;
import app.model.Wallpaper;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;
import com.garlavel.ut.utility.ZoomPageTransformer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public  class FullWallPaperShow extends AppCompatActivity{

   private ViewPager topPager;
   private ViewPager backgroundPager;

    ImageView downloadButton;
    ImageView shareButton;
    ImageView wallpaperButton;
    Toolbar toolbar;
    /**
     * onCreate replaces this empty list with a reference to RingtoneCatalog.wallpapers, so the
     * adapters and the index lookups all work on that same list.
     */
    ArrayList<Wallpaper> wallpapers=new ArrayList<>();
    int imageId;
    ProgressDialog progressDialog;
    String savePath;

    /**
     * Performs a linear search by id and returns 0 when no match is found, so an unknown id opens
     * the first wallpaper. For example, with ids [7, 12, 30], id 12 gives 1 and id 99 gives 0.
     */
    private int findPositionById(int id) {
        for (int i = 0; i< wallpapers.size(); i++) {
            if (wallpapers.get(i).getId().equals(id))
                return i;
        }
        return 0;
    }

    /**
     * Must run after setContentView, because it looks up views in that layout.
     */
    private void initViews() {
        topPager = (ViewPager) findViewById(R.id.viewpagerTop);
        backgroundPager = (ViewPager) findViewById(R.id.viewPagerbackground);

        downloadButton=(ImageView) findViewById(R.id.img_download);
        shareButton=(ImageView)findViewById(R.id.img_share);
        wallpaperButton = (ImageView) findViewById(R.id.img_wallpaper);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Turning off child clipping and adding a page margin let neighbouring pages show at the
        // sides. The offscreen limit of 3 keeps up to three pages on each side alive for the zoom
        // transformer.
        topPager.setClipChildren(false);
        topPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        topPager.setOffscreenPageLimit(3);
        topPager.setPageTransformer(false, new ZoomPageTransformer(this));

    }

    private void setupPagers() {
        // Both adapters get the same list and differ only in their third argument.
        CoverPagerAdapter adapter = new CoverPagerAdapter(this, wallpapers,1);
        topPager.setAdapter(adapter);

        CoverPagerAdapter adapter2=new CoverPagerAdapter(this, wallpapers,2);
        backgroundPager.setAdapter(adapter2);

        // keeps the background pager on the same page as the top pager
        topPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
              // Runs on every scroll frame, so the background pager follows the top pager while it
              // is being dragged. invalidateOptionsMenu then rebuilds the menu.
              backgroundPager.setCurrentItem(topPager.getCurrentItem());
                Wallpaper wallpaper = wallpapers.get(topPager.getCurrentItem());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is the idle state. This sync runs once more after the scroll settles, so
                // both pagers end on the same index.
                if (i == 0) {
                    backgroundPager.setCurrentItem(topPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_wallpaper_show_activity);



        MyApplication application=(MyApplication)getApplicationContext();
        // PRDownloader must be initialized before handleWallpaperAction builds a request. The last
        // configuration turns on the download database and sets 30000 ms read and connect
        // timeouts.
        PRDownloader.initialize(this);

        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        PRDownloaderConfig downloaderConfig = builder.build();

        PRDownloader.initialize(getApplicationContext(), downloaderConfig);

        PRDownloaderConfig.Builder builder2 = PRDownloaderConfig.newBuilder();
        builder2.setDatabaseEnabled(true);
        builder2.setReadTimeout(30000);
        builder2.setConnectTimeout(30000);
        PRDownloaderConfig downloaderConfig2= builder2.build();
        PRDownloader.initialize(getApplicationContext(), downloaderConfig2);

        Window window = getWindow();
        // On API 21 and later the status bar becomes translucent and transparent, so the pager
        // content shows beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        int wall_position=getIntent().getIntExtra("POSITION",0);
        int wall_subcat_id=getIntent().getIntExtra("POS",0);



        // The list has to be assigned before setupPagers, because the adapters receive this
        // reference. IMAGEID defaults to 0 when the extra is missing.
        wallpapers= RingtoneCatalog.wallpapers;
        imageId=getIntent().getIntExtra("IMAGEID",0);


        // Order matters here: initViews finds topPager, setupPagers needs it, and setCurrentItem
        // needs the adapters in place.
        initViews();
        setupPagers();

        // Both pagers start on the same index, which findPositionById derives from imageId.
        topPager.setCurrentItem(findPositionById(imageId));
        backgroundPager.setCurrentItem(findPositionById(imageId));
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }



        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             handleWallpaperAction("download");

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleWallpaperAction("share");
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleWallpaperAction("setWallpaper");
            }
        });

    }


    /**
     * Every action first downloads the current wallpaper to Pictures/<app name>/<title>.jpg. The
     * action string chooses what follows: "setWallpaper", "download" or "share". Any other value
     * only downloads and scans. The dialog cannot be cancelled; it is shown from the first
     * callback below and dismissed when the download completes or fails.
     */
    public void handleWallpaperAction(final String action) {
        // Each call creates a new dialog and replaces the field, so the download callbacks show
        // and dismiss the dialog from the latest call.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // The wallpaper is taken from the top pager at tap time. The callbacks below capture it as
        // final, so a later swipe does not change which file is handled.
        final Wallpaper wallpaper = wallpapers.get(topPager.getCurrentItem());

      savePath=  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        final File folder = new File(savePath+"/"+getString(R.string.app_name));

        // The result of mkdirs is not checked. It returns false both when creation fails and when
        // the folder already exists.
        folder.mkdirs();

        // The file name is the title plus ".jpg". For example, the title "Sunset" saves to
        // .../Pictures/<app name>/Sunset.jpg, so two wallpapers with the same title map to the
        // same path.
        DownloadRequest downloadTask =  PRDownloader.download(wallpaper.getImage(),folder.getAbsolutePath(),wallpaper.getTitle()+".jpg")
                .build();
        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                progressDialog.show();

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {});
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {

            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onError(com.downloader.Error error) {
                // The dialog is dismissed on error as well, because it is not cancelable and would
                // otherwise block the screen.
                progressDialog.dismiss();
                Toast.makeText(FullWallPaperShow.this,"Download Failed",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadComplete() {


                progressDialog.dismiss();

                // Rebuilds the same path that was passed to PRDownloader.download above.
                final File file = new File(folder.getAbsolutePath()+"/"+wallpaper.getTitle()+".jpg");

                // The file is decoded before branching, but the bitmap is used only by the
                // setWallpaper branch. Decoding returns null if the file cannot be read as an
                // image.
                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());

                if (action.equals("setWallpaper")) {

                    if(file.exists()) {
                        WallpaperManager myWallpaperManager
                                = WallpaperManager.getInstance(FullWallPaperShow.this);
                        try {
                            myWallpaperManager.setBitmap(bm);
                            Toast.makeText(FullWallPaperShow.this,"Set Wallpaper",Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(FullWallPaperShow.this,"Set Wallpaper Failed",Toast.LENGTH_SHORT).show();
                        }

                    }


                }else if(action.equals("download")){

                    Toast.makeText(FullWallPaperShow.this,"Download Complete",Toast.LENGTH_SHORT).show();
                }

                else if(action.equals("share"))
                {

                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    intent1.putExtra(Intent.EXTRA_STREAM,
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                    FileProvider.getUriForFile(FullWallPaperShow.this,
                                            "com.garlavel.ut.provider", file) :
                                    Uri.parse("file://" + file.getAbsolutePath()));
                    intent1.setType("image/jpeg");
                    startActivity(Intent.createChooser(intent1, "Share"));



                }


                // Scanning runs after every action, so the saved file is added to the media store
                // and appears in gallery apps.
                MediaScannerConnection.scanFile(FullWallPaperShow.this, new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });

            }
        });



    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }






    /**
     * Acts only on a view with id linMain that carries a tag. The tag is parsed with
     * Integer.parseInt, which throws NumberFormatException if it is not numeric. The image URL
     * comes from the top pager's current item, and the shared element is the view's imageCover
     * child, using the name "image" that FullScreenActivity expects.
     */
    public void clickEvent(View view) {
        if (view.getId() == R.id.linMain && view.getTag() != null) {
            Wallpaper wallpaper = wallpapers.get(topPager.getCurrentItem());

            int position=  Integer.parseInt(view.getTag().toString());

           

           Intent intent = new Intent(this, FullScreenActivity.class);
           intent.putExtra("URL",wallpaper.getImage());
           ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, view.findViewById(R.id.imageCover), "image");
            // start the new activity
            ContextCompat.startActivity(this, intent, options.toBundle());








        }
    }
}
