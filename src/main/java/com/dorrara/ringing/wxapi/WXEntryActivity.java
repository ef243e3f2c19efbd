/*
 * Activity launched with a WeChat SDK intent; it passes that intent to the shared API object from
 * MyApplication, which routes it to onReq or onResp here, then the activity closes itself.
 */
package com.dorrara.ringing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanvibex.kotlin.baselibs.utils.NLog;
import com.dorrara.ringing.app.MyApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat SDK callbacks; both handlers only log the request or response and do not act on
 * the result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
     private static String TAG = WXEntryActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance is the event handler passed to handleIntent.
        MyApplication.Companion.getApi().handleIntent(getIntent(), this);
        // No content view is ever set, so finishing immediately keeps a blank screen from staying
        // open.
        finish();
    }
    @Override
    public void onReq(BaseReq baseReq) {
        NLog.INSTANCE.d(TAG, "      baseReq   "+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        NLog.INSTANCE.d(TAG, "      baseResp  "+baseResp);
    }
}
