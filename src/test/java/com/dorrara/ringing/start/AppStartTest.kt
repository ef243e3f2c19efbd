/*
 * Checks what the application sets up at start, and how the WeChat entry activity handles a
 * callback. The first test reads MyApplication's static fields and the push state. It then
 * attaches a SmartRefreshLayout to an activity and settles before reading the default header. The
 * second test sends a WeChat auth response to the app's own package, builds WXEntryActivity from
 * the intent that send started, and reads its log.
 */
package com.dorrara.ringing.start

import android.app.Activity
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import cn.jpush.android.api.JPushInterface
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.wxapi.WXEntryActivity
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Robolectric has already created this application for the test, so its start-up has run
     * before any assertion here.
     */
    private val app = RuntimeEnvironment.getApplication() as MyApplication

    @Test fun startUpSetsUpWeChatPushAndTheDefaultRefreshHeader() {
        assertSame(app, MyApplication.application)
        assertNotNull(MyApplication.api)
        assertFalse(JPushInterface.isPushStopped(app))
        val layout = SmartRefreshLayout(app)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(layout)
        // Lets 50 ms pass and idles the main looper, so the layout is attached and set up before
        // its header is read.
        settle(50)
        assertTrue(layout.refreshHeader is ClassicsHeader)
    }

    @Test fun aWeChatCallbackIsHandedToTheApiAndTheEntryCloses() {
        val resp = Bundle().apply {
            SendAuth.Resp().apply { code = "wx-code" }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; content = "weixin://sendresp"; bundle = resp })
        // The log is cleared after the send and before the entry is built, so a baseResp line
        // found below can only come from WXEntryActivity handling the callback.
        ShadowLog.clear()
        // The entry is built from the activity start that MMessageActV2.send queued on the
        // application, so it receives the same extras the send packed.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app as android.app.Application).nextStartedActivity).setup().get()
        assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").any { it.msg.contains("baseResp") })
        assertTrue(entry.isFinishing)
    }
}
