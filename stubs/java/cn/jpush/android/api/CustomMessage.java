/*
 * Stand-in for the JPush SDK's CustomMessage: a custom (in-app) push message as the app reads it.
 */
package cn.jpush.android.api;

public class CustomMessage {
    /** The message text; this app sends JSON here. */
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}
