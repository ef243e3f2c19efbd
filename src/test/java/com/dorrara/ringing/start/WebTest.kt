/*
 * Tests the two web screens: the URL they load, their mixed-content setting, how the title is
 * chosen, the JavaScript bridge named dorrara, how links are routed, and the live screen's call
 * menu. open builds the activity with the page in the url extra plus one more extra, which is a
 * title for WebViewActivity and a phone number for WebLiveActivity. The page callbacks are driven
 * directly through the shadow WebView's clients.
 */
package com.dorrara.ringing.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.web.WebJsHook
import com.dorrara.ringing.ui.web.WebLiveActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val page = "https://pages.example/about"

    @Before fun setUp() { backend() }

    private fun <A : Activity> open(cls: Class<A>, extra: String, value: String): A = Robolectric.buildActivity(cls,
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", page).putExtra(extra, value)).setup().get()

    private fun Activity.web() = findViewById<WebView>(R.id.web_view)
    private fun Activity.title() = findViewById<TextView>(R.id.base_title_tv).text.toString()

    @Test fun loadsTheUrlTitledByThePageWhenNoTitleIsGiven() {
        // An empty title extra counts as no title, so the page's own title fills the title bar.
        val a = open(WebViewActivity::class.java, "title", "")
        assertEquals(page, shadowOf(a.web()).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.web().settings.mixedContentMode)
        shadowOf(a.web()).webChromeClient.onReceivedTitle(a.web(), "关于我们")
        assertEquals("关于我们", a.title())
    }

    @Test fun aGivenTitleStaysAndTheBridgeSetsTheTitleAndCalls() {
        val a = open(WebViewActivity::class.java, "title", "用户协议")
        assertEquals("用户协议", a.title())
        // A title given by the caller is kept when the page reports its own, but the bridge's
        // setTitle still replaces it.
        shadowOf(a.web()).webChromeClient.onReceivedTitle(a.web(), "页面标题")
        assertEquals("用户协议", a.title())
        val bridge = shadowOf(a.web()).getJavascriptInterface("dorrara") as WebJsHook
        bridge.setTitle("随访表单")
        // Each bridge call is followed by settle, so its effect is checked only after the main
        // looper has run.
        settle(50)
        assertEquals("随访表单", a.title())
        bridge.callTel("10086")
        settle(50)
        assertEquals(Uri.parse("tel:10086"), shadowOf(a).nextStartedActivity.data)
    }

    @Test fun webLinksStayOtherSchemesGoToAnotherApp() {
        val a = open(WebViewActivity::class.java, "title", "")
        val client = shadowOf(a.web()).webViewClient
        // An https link returns true and is loaded in the same view.
        assertTrue(client.shouldOverrideUrlLoading(a.web(), "https://pages.example/next"))
        assertEquals("https://pages.example/next", shadowOf(a.web()).lastLoadedUrl)
        // A weixin: link also returns true, but it is handed to another app as an ACTION_VIEW
        // intent carrying that uri.
        assertTrue(client.shouldOverrideUrlLoading(a.web(), "weixin://dl/business"))
        val out = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, out.action)
        assertEquals(Uri.parse("weixin://dl/business"), out.data)
    }

    @Test fun liveMenuCallsTheLiveLine() {
        val a = open(WebLiveActivity::class.java, "phone", "4001234567")
        assertEquals(page, shadowOf(a.web()).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.web().settings.mixedContentMode)
        // The call menu item dials the number passed in the phone extra.
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_call))
        assertEquals(Uri.parse("tel:4001234567"), shadowOf(a).nextStartedActivity.data)
    }
}
