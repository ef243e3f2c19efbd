/*
 * Stand-in for the zhangke WebSocket client (com.zhangke.websocket): the connection settings, with
 * the members this app sets (MyApplication.initWebSocket), written from its caller.
 */
package com.zhangke.websocket;

import com.zhangke.websocket.dispatcher.IResponseDispatcher;
import com.zhangke.websocket.dispatcher.SimpleDispatcher;

public class WebSocketSetting {

    private String connectUrl;
    /** Connect timeout in milliseconds. */
    private int connectTimeout = 10_000;
    /** Heartbeat (ping) interval in seconds; a missing answer counts as a lost connection. */
    private int connectionLostTimeout = 60;
    /** How many times a failed or lost connection is tried again before giving up. */
    private int reconnectFrequency = 5;
    private IResponseDispatcher responseProcessDispatcher = new SimpleDispatcher();
    /** true: the dispatcher runs on the socket's own thread; false: on the main thread. */
    private boolean processDataOnBackground;
    /** true: a lost connection is made again when the network comes back. */
    private boolean reconnectWithNetworkChanged;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public IResponseDispatcher getResponseProcessDispatcher() {
        return responseProcessDispatcher;
    }

    public void setResponseProcessDispatcher(IResponseDispatcher responseProcessDispatcher) {
        this.responseProcessDispatcher = responseProcessDispatcher;
    }

    public boolean isProcessDataOnBackground() {
        return processDataOnBackground;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
