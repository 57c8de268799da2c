// Stand-in for the OneSignal 3 push SDK: a delivered notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;

    public OSNotification() {
    }
}
