/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app.AuthTask), which no registry serves.
 * No sign-in service is reached: authV2 answers as Alipay does when the user refuses to authorize
 * (resultStatus 6001, "用户中途取消"). Only a test may make it authorize, by calling
 * AuthTask.setAuthCode("...") itself with the auth code to return; no main code calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private static volatile String authCode = null;

    /** For tests only: a code makes authV2 authorize with it; null makes it refuse again. */
    public static void setAuthCode(String code) {
        authCode = code;
    }

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Authorizes with the signed auth info; the SDK blocks, so callers run it off the main thread. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        String code = authCode;
        if (code != null) {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&result_code=200&auth_code=" + code);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
