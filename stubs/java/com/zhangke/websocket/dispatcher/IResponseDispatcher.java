/*
 * Stand-in for the zhangke WebSocket client: the dispatcher that gets every event of a connection
 * first (WebSocketSetting.responseProcessDispatcher). It may parse or filter, then hands the event on
 * to the ResponseDelivery, which passes it to the listeners on the main thread.
 * It runs on the socket's thread when WebSocketSetting.processDataOnBackground is true, else on the
 * main thread.
 */
package com.zhangke.websocket.dispatcher;

import com.zhangke.websocket.response.ErrorResponse;

public interface IResponseDispatcher {

    void onConnected(ResponseDelivery delivery);

    void onConnectFailed(Throwable cause, ResponseDelivery delivery);

    void onDisconnect(ResponseDelivery delivery);

    /** A text message from the server. */
    void onMessage(String message, ResponseDelivery delivery);

    /** A send that could not go out (not connected, or the socket refused it). */
    void onSendDataError(ErrorResponse error, ResponseDelivery delivery);
}
