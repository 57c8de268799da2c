/*
 * Sets up the application process: it installs multidex, stores the framework-created application
 * object in a static field, and starts OneSignal push notifications with handlers for received and
 * opened notifications. Received notifications are only logged. Opening a notification reads three
 * optional keys from the payload's extra data and starts Splash_Activity in a new task, passing
 * those values as extras. MainActivity reads publisherName and privacyPolicyUrl from this class.
 */
package com.garlavel.ut.Singleton;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.garlavel.ut.activity.Splash_Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application
{
    /**
     * This first object is built with new rather than by the framework. onCreate replaces it with
     * the real application, so getInstance returns the framework-created object only after
     * onCreate has run.
     */
    public static MyApplication instance = new MyApplication();

    public static String privacyPolicyUrl;
    public static String versionName;
    public static String publisherName;
    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any code loads classes from secondary dex
        // files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;
        // The builder is configured first and init() is called last. In-focus display set to
        // Notification means a notification is still shown in the tray while the app is in the
        // foreground.
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationReceivedHandler(new AppNotificationReceivedHandler());
        builder.setNotificationOpenedHandler(new AppNotificationOpenHandler());
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        OneSignal.enableVibrate(true);
        OneSignal.enableSound(true);

    }


    private class AppNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            OSNotificationPayload payload = notification.payload;
            JSONObject data = payload.additionalData;
            Log.i("OneSignalExample", "NotificationID received: " + payload.notificationID);

        }
    }

    private class AppNotificationOpenHandler implements OneSignal.NotificationOpenedHandler {
        // Opens the splash screen with the extras sent along with the notification.
        @Override
        public void notificationOpened(OSNotificationOpenResult result)
        {


            String packageName = "";
            String browserLink = "";
            String video_id="";

            JSONObject data = result.notification.payload.additionalData;

            // Each key is read in its own try block because getString throws when a key is absent,
            // and this way only that value stays empty. For example, the data {"browser_link":"x"}
            // yields package_name "", browser_link "x" and youtube_id "".
            if (data != null) {
                try {
                    packageName = data.getString("package_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    browserLink = data.getString("browser_link");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    video_id=  data.getString("youtube_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            Intent intent=new Intent(getApplicationContext(), Splash_Activity.class);
            intent.putExtra("package_name",packageName);
            intent.putExtra("browser_link",browserLink);
            intent.putExtra("youtube_id",video_id);




            // NEW_TASK is required because this starts an activity from the application context.
            // CLEAR_TASK removes the existing task, so the splash screen becomes its root.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXIT", true);
            startActivity(intent);





        }
    }
}
