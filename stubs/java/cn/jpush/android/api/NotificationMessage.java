/*
 * Stand-in for the JPush SDK's NotificationMessage: a tapped notification as the app reads it.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    /** The extras sent with the notification (JSON text). */
    public String notificationExtras;

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }
}
