// Stand-in for the OneSignal 3 push SDK: what is handed over when the user opens a notification.
package com.onesignal;

/**
 * Carries only the notification, unlike OneSignal 3, whose open result also carries the tapped
 * action.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;

    public OSNotificationOpenResult() {
    }
}
