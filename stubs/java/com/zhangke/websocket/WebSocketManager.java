/*
 * Stand-in for the zhangke WebSocket client: one connection, made with OkHttp's WebSocket, written
 * from this app's callers (start, send, disConnect, destroy; listeners for the chat screen).
 *
 * - start() connects to WebSocketSetting.connectUrl (ws:// or wss://) if not connected or connecting.
 * - Text messages go to WebSocketSetting.responseProcessDispatcher, which hands them to the listeners.
 * - A failed or lost connection is tried again, up to reconnectFrequency times in a row, 2 s apart
 *   (more for later tries); a heartbeat ping every connectionLostTimeout seconds finds a dead one.
 * - send(text) sends a text frame; without an open connection the dispatcher gets onSendDataError.
 * - disConnect() closes the connection without trying again (start() may open it again);
 *   destroy() also drops this manager as WebSocketHandler's default, so the next
 *   WebSocketHandler.init(setting) makes a new one with the new setting.
 */
package com.zhangke.websocket;

import android.os.Handler;
import android.os.Looper;

import com.zhangke.websocket.dispatcher.IResponseDispatcher;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketManager {

    private static final long RECONNECT_DELAY_MS = 2000;

    private final WebSocketSetting setting;
    private final ResponseDelivery delivery = new ResponseDelivery();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client;

    private WebSocket socket;
    private boolean connected;
    /** set by disConnect/destroy: no more tries until start() */
    private boolean stopped;
    private boolean destroyed;
    private int failures;

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            reconnect();
        }
    };

    WebSocketManager(WebSocketSetting setting) {
        this.setting = setting;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(setting.getConnectTimeout(), TimeUnit.MILLISECONDS);
        if (setting.getConnectionLostTimeout() > 0) {
            builder.pingInterval(setting.getConnectionLostTimeout(), TimeUnit.SECONDS);
        }
        client = builder.build();
    }

    public WebSocketSetting getSetting() {
        return setting;
    }

    public synchronized WebSocketManager start() {
        if (destroyed) {
            return this;
        }
        stopped = false;
        failures = 0;
        connect();
        return this;
    }

    /** Connects again if the connection is not open (and was not closed on purpose). */
    public synchronized void reconnect() {
        if (!destroyed && !stopped) {
            connect();
        }
    }

    public synchronized boolean isConnect() {
        return connected;
    }

    public synchronized void send(String text) {
        if (socket == null || !connected) {
            dispatchSendError(new ErrorResponse(ErrorResponse.ERROR_NO_CONNECT, text));
        } else if (!socket.send(text)) {
            dispatchSendError(new ErrorResponse(ErrorResponse.ERROR_SEND_FAILED, text));
        }
    }

    public WebSocketManager addListener(SocketListener listener) {
        delivery.addListener(listener);
        return this;
    }

    public void removeListener(SocketListener listener) {
        delivery.removeListener(listener);
    }

    public synchronized void disConnect() {
        stopped = true;
        main.removeCallbacks(reconnectTask);
        WebSocket old = socket;
        socket = null;
        if (old != null) {
            if (connected) {
                old.close(1000, "disconnect");
            } else {
                old.cancel();
            }
        }
        if (connected) {
            connected = false;
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onDisconnect(delivery);
                }
            });
        }
    }

    public void destroy() {
        disConnect();
        synchronized (this) {
            destroyed = true;
        }
        WebSocketHandler.removeDefault(this);
    }

    private void connect() {
        if (socket != null || setting.getConnectUrl() == null) {
            return;
        }
        main.removeCallbacks(reconnectTask);
        Request request;
        try {
            request = new Request.Builder().url(setting.getConnectUrl()).build();
        } catch (final IllegalArgumentException e) {
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onConnectFailed(e, delivery);
                }
            });
            return;
        }
        socket = client.newWebSocket(request, new Listener());
    }

    private synchronized void lost(WebSocket which, boolean wasConnected, final Throwable cause) {
        if (which != socket) {
            return;
        }
        socket = null;
        connected = false;
        if (wasConnected) {
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onDisconnect(delivery);
                }
            });
        } else {
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onConnectFailed(cause, delivery);
                }
            });
        }
        if (!stopped && !destroyed && failures < setting.getReconnectFrequency()) {
            failures++;
            main.postDelayed(reconnectTask, RECONNECT_DELAY_MS * failures);
        }
    }

    private void dispatchSendError(final ErrorResponse error) {
        dispatch(new Event() {
            @Override
            public void to(IResponseDispatcher dispatcher) {
                dispatcher.onSendDataError(error, delivery);
            }
        });
    }

    private interface Event {
        void to(IResponseDispatcher dispatcher);
    }

    /** Runs the event on the dispatcher, on this thread or on the main thread as the setting says. */
    private void dispatch(final Event event) {
        final IResponseDispatcher dispatcher = setting.getResponseProcessDispatcher();
        if (dispatcher == null) {
            return;
        }
        if (setting.isProcessDataOnBackground() || Looper.myLooper() == Looper.getMainLooper()) {
            event.to(dispatcher);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    event.to(dispatcher);
                }
            });
        }
    }

    private final class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (WebSocketManager.this) {
                if (webSocket != socket) {
                    return;
                }
                connected = true;
                failures = 0;
            }
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onConnected(delivery);
                }
            });
        }

        /**
         * Only text frames reach the dispatcher here; binary frames are dropped, while the library
         * hands them on as onMessage(ByteBuffer, data).
         */
        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            synchronized (WebSocketManager.this) {
                if (webSocket != socket) {
                    return;
                }
            }
            dispatch(new Event() {
                @Override
                public void to(IResponseDispatcher dispatcher) {
                    dispatcher.onMessage(text, delivery);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, true, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boolean wasConnected;
            synchronized (WebSocketManager.this) {
                wasConnected = connected;
            }
            lost(webSocket, wasConnected, t);
        }
    }
}
