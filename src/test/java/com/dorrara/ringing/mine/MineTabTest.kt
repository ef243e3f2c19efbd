/*
 * Tests MineFragment hosted in a bare AppCompatActivity. Its header follows login and logout, and
 * logout clears the user's registrationId in the backend. The version check, hotline and about-us
 * entries produce a toast, an update dialog or started intents.
 */
package com.dorrara.ringing.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.user
import com.dorrara.ringing.ui.mine.MineFragment
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs 1-3: the Mine tab's header, logout, version check, hotline and web pages. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    private lateinit var b: Backend
    private val phone = "13800000003"

    @Before
    fun setUp() {
        b = TestSupport.backend()
    }

    /**
     * commitNow adds the fragment at once, so its view exists when returned. The host is kept for
     * reading started intents and package info.
     */
    private fun mine(): Pair<AppCompatActivity, View> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val f = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return host to f.requireView()
    }

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private fun View.label(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun headerFollowsLoginAndLogout() {
        val (host, v) = mine()
        assertEquals("未登录", v.label(R.id.tv_nickname))
        assertFalse(v.shown(R.id.tv_user_phone) || v.shown(R.id.btn_logout))
        v.tap(R.id.btn_family)
        // While logged out, the family entry leads to LoginActivity. That intent is recorded on
        // the application, not the host.
        assertEquals(LoginActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        TestSupport.login(b, phone)
        // The fragment reacts to a login made outside it. After idling, the nickname shows the
        // phone.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(phone, phone, true), listOf(v.label(R.id.tv_nickname), v.label(R.id.tv_user_phone), v.shown(R.id.btn_logout)))
        // Login stores a registration id on the user, and logout sets it back to "".
        assertFalse((b.user(phone)!!["registrationId"] as String).isEmpty())
        v.tap(R.id.btn_logout)
        pressAlert()
        assertEquals("", b.user(phone)!!["registrationId"])
        assertFalse(GlobalParam.isLogin())
        assertEquals("未登录", v.label(R.id.tv_nickname))
        assertFalse(v.shown(R.id.btn_logout))
    }

    @Test
    fun versionCheckHotlineAndWebPages() {
        val (host, v) = mine()
        assertEquals("V" + host.packageManager.getPackageInfo(host.packageName, 0).versionName, v.label(R.id.tv_version))
        // With no release row, the check reports the app is up to date.
        v.tap(R.id.btn_check_version)
        assertEquals("当前已是最新版本", toast())
        // A release row for this app at version 99.0 makes the next check show the update dialog
        // with its upgradeNote.
        b.table("app_releases").add(mutableMapOf("appName" to "com.dorrara.ringing", "osName" to "android",
            "appVersion" to "99.0", "isForceUpgrade" to 0, "upgradeNote" to "修复已知问题"))
        v.tap(R.id.btn_check_version)
        assertEquals(listOf("下载更新", "修复已知问题"), listOf(R.id.tv_title, R.id.tv_message).map { dialog().findViewById<TextView>(it).text.toString() })
        v.tap(R.id.btn_call_hot_line)
        // The hotline is dialled through an intent whose data is a tel: URI.
        assertEquals("tel:0000-00000000-0", shadowOf(host).nextStartedActivity.dataString)
        v.tap(R.id.btn_about_us)
        val page = shadowOf(host).nextStartedActivity
        // About-us opens WebViewActivity with url and title extras.
        assertEquals(listOf(WebViewActivity::class.java.name, "https://app.web.service.example/about", "关于我们"),
            listOf(page.component!!.className, page.getStringExtra("url"), page.getStringExtra("title")))
    }
}
