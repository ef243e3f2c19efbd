/*
 * Stand-in for the zhangke WebSocket client: a SocketListener that ignores every event, to override
 * only the ones needed.
 */
package com.zhangke.websocket;

import com.zhangke.websocket.response.ErrorResponse;

public abstract class SimpleListener implements SocketListener {

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectFailed(Throwable cause) {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onSendDataError(ErrorResponse error) {
    }

    @Override
    public <T> void onMessage(String message, T data) {
    }
}
