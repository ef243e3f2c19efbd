/*
 * Stand-in for the JPush SDK's JPushMessage: the result of an alias operation.
 */
package cn.jpush.android.api;

public class JPushMessage {
    public String alias;
    /** 0 when the operation succeeded. */
    public int errorCode;

    public JPushMessage(String alias, int errorCode) {
        this.alias = alias;
        this.errorCode = errorCode;
    }
}
