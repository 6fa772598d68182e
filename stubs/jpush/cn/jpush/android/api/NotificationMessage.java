/*
 * Stand-in for the JPush push SDK (not served by any registry here): a plain replacement that
 * lets the app run. It gives a registration id, answers alias and tag calls, and delivers opened
 * notifications to the app's receiver; no push server is involved.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    public NotificationMessage(String notificationExtras) {
        this.notificationExtras = notificationExtras;
    }

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
