package com.dorrara.ringing.wxapi;

import android.app.Activity;

import com.lanvibex.kotlin.baselibs.utils.NLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Receives WeChat SDK callbacks; both handlers only log the request or response and never finish
 * the activity or act on the result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
     /**
      * Resolves to "WXEntryActivity", the tag on every log line here.
      */
     private static String TAG = WXEntryActivity.class.getSimpleName();
    @Override
    public void onReq(BaseReq baseReq) {
        NLog.INSTANCE.d(TAG, "      baseReq   "+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        NLog.INSTANCE.d(TAG, "      baseResp  "+baseResp);
    }
}
