/*
 * Stand-in for the zhangke WebSocket client: the entry point, written from this app's callers
 * (init(setting).start(), registerNetworkChangedReceiver, getDefault for the chat screen).
 *
 * init(setting) makes the default WebSocketManager only when none exists; otherwise it logs
 * "Default WebSocketManager exists" and returns the existing one, setting unused. A screen that
 * needs a new URL must call getDefault().destroy() first (the chat screen does on exit).
 */
package com.zhangke.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class WebSocketHandler {

    private static final String TAG = "WebSocketHandler";

    private static WebSocketManager defaultManager;
    private static BroadcastReceiver networkReceiver;

    private WebSocketHandler() {
    }

    public static synchronized WebSocketManager init(WebSocketSetting setting) {
        if (defaultManager == null) {
            defaultManager = new WebSocketManager(setting);
        } else {
            Log.e(TAG, "Default WebSocketManager exists, do not init again");
        }
        return defaultManager;
    }

    /** The default manager, or null before init or after its destroy(). */
    public static synchronized WebSocketManager getDefault() {
        return defaultManager;
    }

    static synchronized void removeDefault(WebSocketManager manager) {
        if (defaultManager == manager) {
            defaultManager = null;
        }
    }

    /**
     * Listens (once per process) for connectivity changes: when the network is back, the default
     * manager connects again if its setting asks for it (reconnectWithNetworkChanged).
     */
    public static synchronized void registerNetworkChangedReceiver(Context context) {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                WebSocketManager manager = getDefault();
                if (info != null && info.isConnected() && manager != null
                        && manager.getSetting().isReconnectWithNetworkChanged() && !manager.isConnect()) {
                    manager.reconnect();
                }
            }
        };
        context.getApplicationContext().registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
