/*
 * Stand-in for the zhangke WebSocket client: what a dispatcher hands events to. It passes each event
 * to the SocketListeners added on the WebSocketManager, always on the main thread.
 */
package com.zhangke.websocket.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResponseDelivery {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(SocketListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SocketListener listener) {
        listeners.remove(listener);
    }

    public void onConnected() {
        each(new Call() {
            @Override
            public void on(SocketListener listener) {
                listener.onConnected();
            }
        });
    }

    public void onConnectFailed(final Throwable cause) {
        each(new Call() {
            @Override
            public void on(SocketListener listener) {
                listener.onConnectFailed(cause);
            }
        });
    }

    public void onDisconnect() {
        each(new Call() {
            @Override
            public void on(SocketListener listener) {
                listener.onDisconnect();
            }
        });
    }

    /** A text message with what the dispatcher made of it (may be null). */
    public <T> void onMessage(final String message, final T data) {
        each(new Call() {
            @Override
            public void on(SocketListener listener) {
                listener.onMessage(message, data);
            }
        });
    }

    public void onSendDataError(final ErrorResponse error) {
        each(new Call() {
            @Override
            public void on(SocketListener listener) {
                listener.onSendDataError(error);
            }
        });
    }

    private interface Call {
        void on(SocketListener listener);
    }

    private void each(final Call call) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (SocketListener listener : listeners) {
                    call.on(listener);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }
}
