/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): a plain push-service stand-in with
 * the members this app calls, written from its callers. There is no push server: the service state
 * and the registration id live in this app's SharedPreferences.
 *
 * - init(context) starts the service (isPushStopped is true until then) and makes the registration id.
 * - getRegistrationID(context) is a generated id, stable across runs (stored at first use).
 * - Messages reach the app's JPushMessageReceiver as a broadcast with ACTION_RECEIVE_MESSAGE
 *   (see JPushMessageReceiver for the extras; JCommonService sends them).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {

    /** The broadcast the push service sends to the app's JPushMessageReceiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** What the broadcast carries: KIND_MESSAGE (the default), KIND_NOTIFICATION_OPENED or KIND_ALIAS. */
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_ALIAS = "alias";
    /** Custom message text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Notification extras (JSON text). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_RUNNING = "running";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean(KEY_RUNNING, true).apply();
        log("init, registration id " + getRegistrationID(context));
    }

    public static boolean isPushStopped(Context context) {
        return !prefs(context).getBoolean(KEY_RUNNING, false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_RUNNING, true).apply();
        log("resumePush");
    }

    /**
     * In this stub the id is a random UUID made on the first call, even before init. In the JPush
     * SDK the id is assigned by the JPush server when registration succeeds.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    static void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
