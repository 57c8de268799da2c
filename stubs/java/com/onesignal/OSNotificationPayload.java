// Stand-in for the OneSignal 3 push SDK: the content of a notification.
package com.onesignal;

import org.json.JSONObject;

/**
 * Holds only the ID and additional data, unlike OneSignal 3, whose payload also has title, body
 * and more.
 */
public class OSNotificationPayload {
    public String notificationID;
    public JSONObject additionalData;

    public OSNotificationPayload() {
    }
}
