/*
 * Stand-in for the zhangke WebSocket client: a listener of one connection (WebSocketManager.addListener),
 * called on the main thread with what the dispatcher handed on.
 */
package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

public interface SocketListener {

    void onConnected();

    void onConnectFailed(Throwable cause);

    void onDisconnect();

    void onSendDataError(ErrorResponse error);

    /** A text message; data is what the dispatcher parsed from it (null from SimpleDispatcher). */
    <T> void onMessage(String message, T data);
}
