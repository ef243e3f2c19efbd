/*
 * Stand-in for the zhangke WebSocket client: a send that failed, with what was to be sent.
 */
package com.zhangke.websocket.response;

public class ErrorResponse {

    /** Sent while no connection was open. */
    public static final int ERROR_NO_CONNECT = 1;
    /** The open socket refused the data (closing, or its queue full). */
    public static final int ERROR_SEND_FAILED = 2;

    private final int errorCode;
    private final Object requestData;

    public ErrorResponse(int errorCode, Object requestData) {
        this.errorCode = errorCode;
        this.requestData = requestData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getRequestData() {
        return requestData;
    }
}
