/*
 * Runs the launch screen. It binds its views, asks for any of five listed permissions not yet
 * granted, and starts an asynchronous request for a list of apps. The reply fills a horizontal
 * list and stores the developer name, version and privacy link. At startup, a version string saved
 * in preferences by an earlier reply is compared with 5.5 to decide whether to show an update
 * dialog. Extras on the launching intent can send the user straight to a store page, a web link or
 * a video. Buttons open the main screen, a share sheet, this package's store page or the
 * publisher's store search, and back opens a confirm-to-exit dialog.
 */
package com.garlavel.ut.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StartAdapter;
import app.model.CategoryItem;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.model.AppInfo;
import app.network.model.AppListResponse;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garlavel.ut.R;
import com.garlavel.ut.Singleton.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class Start_Activity extends AppCompatActivity {

    Button startButton, shareButton, rateButton;
    RecyclerView recyclerView;
    TextView moreTextView, developerTextView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Backs the horizontal list; only fetchAppData's callback adds to it.
     */
    ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
    StartAdapter adapter;
    ProgressBar progressBar;
    /**
     * Set only when the stored version parses as a decimal; stays null otherwise.
     */
    Double versionNumber;
    /**
     * Checked on each onCreate; checkAndRequestPermissions requests only the ones still missing.
     */
    String[] permissions = new String[]{

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.SET_WALLPAPER
    };
    /**
     * Filled from intent extras by handleDeepLink; each is null when its extra is absent.
     */
    String packageName = null, browserLink = null, youtubeId = null;

    /**
     * Replaces the default back action, which would finish the activity, with the exit dialog; the
     * activity then finishes only when the user confirms there.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startscreen_activity);
        bindViews();
        checkAndRequestPermissions();
        // This call comes before adapter and prefsEditor are assigned below. That works because
        // Retrofit on Android delivers the callback on the main thread, which cannot run it until
        // onCreate has returned.
        fetchAppData();
        MyApplication application = (MyApplication) getApplication();
        // items is passed here and is also filled by fetchAppData's callback, which then calls
        // notifyDataSetChanged on this adapter.
        adapter = new StartAdapter(this, items);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Start_Activity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_in);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp(Start_Activity.this);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(Start_Activity.this);
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at click time, so it uses whatever publisherName holds then,
                // which is the developer name once a reply has arrived.
                Uri uri = Uri.parse("http://play.google.com/store/search?q=pub:" + MyApplication.publisherName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });

        // Versions are compared as decimals, so a stored "6.0" (6.0 > 5.5) shows the dialog, while
        // "5.10" parses to 5.1 and does not. A value such as "1.2.3" is not a decimal and shows no
        // dialog.
        Double minVersionNumber = Double.parseDouble("5.5");
        prefs = getSharedPreferences("version", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // With nothing stored yet, the default "1.0" parses to 1.0, which is below 5.5, so a first
        // launch never shows the dialog.
        String lastNumber = prefs.getString("versionname", "1.0");
        // Offer an update when the version last reported by the server is newer than this build's
        if (lastNumber != null) {
            try {
                versionNumber = Double.parseDouble(lastNumber.toString());
                if (minVersionNumber < versionNumber) {
                    showUpdateDialog();
                }
            } catch (NumberFormatException e) {
                // A stored value that is not a decimal is only logged, and versionNumber stays
                // unset.
                Log.e("", e.toString());
            }
        }
        handleDeepLink();
    }

    /**
     * Collects the listed permissions not yet granted and requests them in one call with request
     * code 100, the code onRequestPermissionsResult matches. Returns true only when all five are
     * already granted, and false once a request has started; onCreate ignores the result.
     */
    private boolean checkAndRequestPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<String>();
        for (String permission : permissions) {
            int check = ContextCompat.checkSelfPermission(this, permission);
            if (check != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    /**
     * Reacts only to request code 100. grantResults follows the order of the permissions actually
     * requested, so index 0 is the first missing one, which need not be READ_EXTERNAL_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0) {
                    int writeExternalStorage = grantResults[0];
                }
            }
        }
    }

    /**
     * Hides the list behind the progress bar until a reply arrives. On failure the error is
     * logged and the progress bar is hidden, while the list stays hidden.
     */
    private void fetchAppData() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        ApiService appService;
        // Passes this app's own package name as the only argument to getAppList.
        appService = ApiClient.getAppRetrofit().create(ApiService.class);
        Call<AppListResponse> call = appService.getAppList(getPackageName());

        // enqueue sends the request off the main thread and returns at once; both callbacks run
        // later on the main thread, which is why they can touch views directly.
        call.enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {

                // The list is shown on any reply, even one with a null body or a status other than
                // 1; in that case nothing is added.
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (response.body() != null && (response.body().getStatus()) == 1) {

                    List<AppInfo> appList = response.body().getData();

                    // These values go both to static fields on MyApplication, for use during this
                    // process, and to the "version" preferences, for later launches.
                    MyApplication.publisherName = (response.body().getDeveloper());
                    developerTextView.setText(MyApplication.publisherName);
                    // getVersion is kept in versionName and then saved as "versionname", which
                    // onCreate parses on the next launch.
                    MyApplication.versionName = response.body().getVersion();
                    MyApplication.privacyPolicyUrl = (response.body().getPrivacyPolicy());
                    prefsEditor.putString("versionname", MyApplication.versionName);
                    prefsEditor.putString("privacy_policy", MyApplication.privacyPolicyUrl);
                    // commit writes synchronously on the main thread, and its boolean result is
                    // ignored.
                    prefsEditor.commit();
                    // Each AppInfo becomes a CategoryItem of name, icon URL and app link, appended
                    // after any existing items. The loop requires getData to return a list rather
                    // than null.
                    for (int i = 0; i < appList.size(); i++) {
                        String cat_name = appList.get(i).getName();
                        String cat_url = appList.get(i).getIcon();
                        String app_link = appList.get(i).getAppLink();
                        CategoryItem item = new CategoryItem(cat_name, cat_url, app_link);
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("", t.toString());
            }
        });
    }

    /**
     * Reads three optional string extras from the launching intent and acts on at most one, in the
     * order package_name, browser_link, youtube_id; an empty string counts as absent. For example,
     * an intent with both package_name and youtube_id set opens only the store page.
     */
    private void handleDeepLink() {
        packageName = getIntent().getStringExtra("package_name");
        browserLink = getIntent().getStringExtra("browser_link");
        youtubeId = getIntent().getStringExtra("youtube_id");
        if (packageName != null && !packageName.equals("")) {
            Log.i("OneSignalExample", "customkey set with value: " + packageName);
            try {
                try {
                    // Tries the market: scheme first, as a new task, and falls back to the web
                    // details page when no app handles it. Any other exception from either start
                    // is swallowed by the outer catch.
                    Intent ink = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ink);
                } catch (ActivityNotFoundException e) {
                    Intent k = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(k);
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return;
        } else if (browserLink != null && !browserLink.equals("")) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(browserLink));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No application can handle this request." + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (youtubeId != null && !youtubeId.equals("")) {
            // The app URI is tried first, and the web watch page only when no app handles it; both
            // are built up front from the same id.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
        }
    }

    /**
     * Uses the market: scheme and falls back to the web store page when no app handles it.
     */
    public static void openPlayStore(Context context) {
        Intent openPlayStore = new Intent(Intent.ACTION_VIEW);
        openPlayStore.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(openPlayStore);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Opens the system share flow with plain text that links to the store page for the given
     * context's package. It is static and uses only the passed Context.
     */
    public static void shareApp(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Check out the MyApplication at: https://play.google.com/store/apps/details?id=" + packageName);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Builds a new untitled dialog from exit_dailog on each call. txt_no dismisses it, txt_rateus
     * opens the store page and leaves the dialog open, and txt_yes finishes the activity; being
     * cancelable, the back key also dismisses it. Any exception while building it, such as a
     * missing id giving a null TextView, is printed and no dialog appears.
     */
    public void showExitDialog() {
        try {
            final Dialog dialog = new Dialog(Start_Activity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dailog);

            TextView bt_no = (TextView) dialog.findViewById(R.id.txt_no);
            TextView bt_rateus = (TextView) dialog.findViewById(R.id.txt_rateus);
            TextView bt_yes = (TextView) dialog.findViewById(R.id.txt_yes);
            bt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            bt_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openPlayStore(Start_Activity.this);
                }
            });

            bt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Start_Activity.this.finish();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView and before anything uses these fields, since each lookup
     * searches the content view; onCreate calls it first.
     */
    public void bindViews() {
        startButton = (Button) findViewById(R.id.btn_start);
        shareButton = (Button) findViewById(R.id.btn_share);
        rateButton = (Button) findViewById(R.id.btn_rateus);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        moreTextView = (TextView) findViewById(R.id.txt_more);
        developerTextView = (TextView) findViewById(R.id.txt_developer);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linear_recy);
    }

    /**
     * Shows a warning-style dialog in which Update opens this package's store page and Cancel
     * dismisses. pDialog is read inside the cancel listener, so it must stay effectively final.
     */
    public void showUpdateDialog() {
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Update Available");
        pDialog.setContentText("A new version of\n" + getString(R.string.app_name) + " \n is available. Please update to version");
        pDialog.setConfirmText("Update");
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                openPlayStore(Start_Activity.this);
            }
        });
        pDialog.setCancelText("Cancel");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        pDialog.show();
    }

}
