// Stand-in for the OneSignal 3 push SDK: keeps the app's init settings and handlers so a test can deliver notifications.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** The builder passed to init(), or null before init() has run. */
    public static Builder initializedBuilder;
    public static boolean vibrateEnabled;
    public static boolean soundEnabled;

    public enum OSInFocusDisplayOption {
        None,
        InAppAlert,
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        public final Context context;
        public NotificationReceivedHandler notificationReceivedHandler;
        public NotificationOpenedHandler notificationOpenedHandler;
        public OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
        public boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsAreDisabled = unsubscribe;
            return this;
        }

        /**
         * Only records this builder, unlike OneSignal 3, whose init() also registers the device
         * for push.
         */
        public void init() {
            initializedBuilder = this;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * Only records the flag, unlike OneSignal 3, which applies it to the notifications it shows.
     */
    public static void enableVibrate(boolean enable) {
        vibrateEnabled = enable;
    }

    public static void enableSound(boolean enable) {
        soundEnabled = enable;
    }
}
