/*
 * Robolectric tests of the account flows: registration, forgotten and changed password, password
 * and SMS-code login, Alipay sign-in, and phone binding and change. Each test starts from a fresh
 * backend, reads the SMS code the backend recorded, then checks toasts, GlobalParam's login state
 * and the backend's user rows, where passwords are stored as MD5 digests. The computation
 * scheduler is replaced by a TestScheduler, so the 60-second send-code countdown moves only when
 * the test moves the clock.
 */
package com.dorrara.ringing.mine

import android.content.Intent
import android.view.View
import com.alipay.sdk.app.AuthTask
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.answering
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.user
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.ui.mine.login.PhoneLoginActivity
import com.dorrara.ringing.ui.mine.login.RegisterActivity
import com.dorrara.ringing.ui.mine.login.UserLoginActivity
import com.dorrara.ringing.ui.mine.setting.ManageSettingActivity
import com.dorrara.ringing.utils.MD5
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Jobs 4-8: register, forgotten and changed password, password and code login, third-party login, phone binding and change. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var b: Backend
    /**
     * A TestScheduler runs nothing until triggerActions or advanceTimeBy is called.
     */
    private val clock = TestScheduler()
    private val phone = "13800000001"

    @Before
    fun setUp() {
        b = TestSupport.backend()
        // Only timers created after this call use clock, so it is set before any screen is built.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() = AuthTask.setAuthCode(null)

    /**
     * type selects the screen's mode. 0 registers, 1 is forgotten password (its label reads
     * "新密码"), and 2 is change password. Modes 1 and 2 both answer "设置成功".
     */
    private fun register(type: Int = 0) =
        Robolectric.buildActivity(RegisterActivity::class.java, Intent().putExtra("type", type)).setup().get()

    /**
     * Stored passwords are compared against this digest of the plain text.
     */
    private fun md5(s: String) = MD5.getMessageDigest(s.toByteArray())

    @Test
    fun registerAfterAgreeingWithCodeCountdown() {
        val a = register()
        // The register screen opens an agreement dialog on start. btn_know accepts it, while
        // btn_cancel closes the screen, as the next test shows.
        dialog().findViewById<View>(R.id.btn_know).performClick()
        val code = a.sendCode(b, phone)
        assertEquals("发送成功", toast())
        // Runs the countdown's first tick without moving time, so the button shows 60 seconds and
        // is disabled.
        clock.triggerActions()
        assertEquals("60秒", a.text(R.id.btn_send_code).text.toString())
        assertFalse(a.text(R.id.btn_send_code).isEnabled)
        a.fill(R.id.edt_code to code, R.id.edt_password to "abc123")
        a.click(R.id.btn_register)
        assertEquals("注册成功", toast())
        assertTrue(GlobalParam.isLogin() && a.isFinishing)
        assertEquals(md5("abc123"), b.user(phone)!!["password"])
        // After 60 seconds the countdown ends and restores the button. The activity is finishing,
        // but its views can still be read.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        assertEquals("获取验证码", a.text(R.id.btn_send_code).text.toString())
        assertTrue(a.text(R.id.btn_send_code).isEnabled)
        // A second send restarts from 60, so one second later the button reads 59.
        a.sendCode(b, phone)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals("59秒", a.text(R.id.btn_send_code).text.toString())
        assertFalse(a.text(R.id.btn_send_code).isEnabled)
    }

    @Test
    fun refusingTheAgreementClosesRegister() {
        val a = register()
        dialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun registerChecksEachInput() {
        val a = register()
        // Each row is phone, code, password and the expected toast, checked in order. Only the
        // field under test is bad: "abcdef" and "123456" both fail the letters-and-digits rule.
        listOf(listOf("", "1", "abc123", "请输入手机号"), listOf("1380000", "1", "abc123", "请输入11位手机号"),
            listOf(phone, "", "abc123", "验证码不能为空"), listOf(phone, "1", "", "密码不能为空"),
            listOf(phone, "1", "abc12", "密码不能少于6位"), listOf(phone, "1", "abcdef", "密码必须包含数字和字母"),
            listOf(phone, "1", "123456", "密码必须包含数字和字母")
        ).forEach { (p, c, pw, msg) ->
            a.fill(R.id.edt_phone to p, R.id.edt_code to c, R.id.edt_password to pw)
            a.click(R.id.btn_register)
            assertEquals(msg, toast())
        }
        a.fill(R.id.edt_phone to "")
        a.click(R.id.btn_send_code)
        assertEquals("请输入手机号", toast())
        // None of the rejected inputs reaches the backend: no user and no SMS are recorded.
        assertTrue(b.table("users").isEmpty() && b.table("sms").isEmpty())
    }

    @Test
    fun refusalsOfTheBackendAreShown() {
        val a = register()
        val code = a.sendCode(b, phone)
        // The appended digit makes the code wrong, so the backend refuses it.
        a.fill(R.id.edt_code to code + "9", R.id.edt_password to "abc123")
        a.click(R.id.btn_register)
        assertEquals("验证码错误", toast())
        // Logging in and then out leaves this phone registered, so registering it again is
        // refused.
        TestSupport.login(b, phone)
        GlobalParam.logout()
        a.fill(R.id.edt_code to a.sendCode(b, phone))
        a.click(R.id.btn_register)
        assertEquals("该手机号已注册", toast())
        // "abc1234" does not match the account's password, so login is refused and the user stays
        // logged out.
        val l = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        l.fill(R.id.edt_phone to phone, R.id.edt_password to "abc1234")
        l.click(R.id.btn_login)
        assertEquals("账号或密码错误", toast())
        assertFalse(GlobalParam.isLogin())
    }

    @Test
    fun refusalsWithoutAMessageAreShownAsFailures() {
        TestSupport.login(b, phone)
        // answering replaces the backend's reply to the named call only inside the block. A code-0
        // reply with an empty msg must fall back to the screen's generic failure text.
        b.answering("register", { MockResponse().setBody("""{"code":0,"msg":""}""") }) {
            val a = register()
            a.fill(R.id.edt_code to a.sendCode(b, "13800000002"), R.id.edt_password to "abc123")
            a.click(R.id.btn_register)
            assertEquals("注册失败", toast())
        }
        // The account list loads when the settings screen starts, so the toast appears without any
        // click.
        b.answering("getAccountList", { MockResponse().setBody("""{"code":0,"msg":""}""") }) {
            Robolectric.buildActivity(ManageSettingActivity::class.java).setup()
            assertEquals("操作失败", toast())
        }
    }

    @Test
    fun forgottenPasswordSetsANewOne() {
        TestSupport.login(b, phone)
        // Logging out keeps the user row, so the reset has an account to act on.
        GlobalParam.logout()
        val a = register(1)
        assertEquals("新密码", a.text(R.id.tv_password).text.toString())
        a.fill(R.id.edt_code to a.sendCode(b, phone), R.id.edt_password to "xyz789")
        a.click(R.id.btn_register)
        assertEquals("设置成功", toast())
        assertTrue(GlobalParam.isLogin())
        assertEquals(md5("xyz789"), b.user(phone)!!["password"])
    }

    @Test
    fun changePasswordFromAccountSettings() {
        TestSupport.login(b, phone)
        val s = Robolectric.buildActivity(ManageSettingActivity::class.java).setup().get()
        s.click(R.id.btn_reset_password)
        // AlertDialog puts its message text in android.R.id.message.
        assertEquals("确定要修改密码吗？", dialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        pressAlert()
        // Confirming starts RegisterActivity in mode 2, and the test builds that screen from the
        // captured intent.
        val next = shadowOf(s).nextStartedActivity
        assertEquals(2, next.getIntExtra("type", -1))
        val a = Robolectric.buildActivity(RegisterActivity::class.java, next).setup().get()
        a.fill(R.id.edt_code to a.sendCode(b, phone), R.id.edt_password to "new456")
        a.click(R.id.btn_register)
        assertEquals("设置成功", toast())
        assertEquals(md5("new456"), b.user(phone)!!["password"])
    }

    @Test
    fun passwordLoginAndItsChecks() {
        TestSupport.login(b, phone, "abc123")
        GlobalParam.logout()
        val a = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        listOf(listOf("", "abc123", "请输入手机号"), listOf("138", "abc123", "请输入11位手机号"), listOf(phone, "", "密码不能为空"),
            listOf(phone, "ab1", "密码不能少于6位"), listOf(phone, "abcdefg", "密码必须包含数字和字母")
        ).forEach { (p, pw, msg) ->
            a.fill(R.id.edt_phone to p, R.id.edt_password to pw)
            a.click(R.id.btn_login)
            assertEquals(msg, toast())
        }
        a.fill(R.id.edt_phone to phone, R.id.edt_password to "abc123")
        a.click(R.id.btn_login)
        assertEquals("登录成功", toast())
        assertTrue(GlobalParam.isLogin() && a.isFinishing)
    }

    @Test
    fun accountLoginLinks() {
        val a = Robolectric.buildActivity(UserLoginActivity::class.java).setup().get()
        a.click(R.id.btn_forget_password)
        // Forgot-password opens the register screen in mode 1.
        assertEquals(1, shadowOf(a).nextStartedActivity.getIntExtra("type", -1))
        a.click(R.id.btn_message_login)
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun codeLoginAndItsChecks() {
        val a = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        listOf(listOf("", "1", "请输入手机号"), listOf("1380", "1", "请输入11位手机号"), listOf(phone, "", "验证码不能为空")).forEach { (p, c, msg) ->
            a.fill(R.id.edt_phone to p, R.id.edt_sms_code to c)
            a.click(R.id.btn_login)
            assertEquals(msg, toast())
        }
        a.fill(R.id.edt_sms_code to a.sendCode(b, phone))
        a.click(R.id.btn_login)
        assertEquals("登录成功", toast())
        assertTrue(GlobalParam.isLogin() && a.isFinishing)
        // Code login stores the backend's userId for this phone as the session user.
        assertEquals(b.user(phone)!!["userId"], GlobalParam.getUserId())
    }

    @Test
    fun alipaySignInIsRefusedAndTheEntryClosesOnLogin() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // In this test the Alipay button ends in a failure toast and no login.
        a.click(R.id.btn_login_ali)
        assertEquals("授权失败", toast())
        assertFalse(GlobalParam.isLogin())
        a.click(R.id.btn_login)
        assertEquals(UserLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Logging in from elsewhere while LoginActivity is open makes it finish once the main
        // looper runs its queued work.
        TestSupport.login(b, phone)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertTrue(a.isFinishing)
    }

    @Test
    fun bindPhoneAfterThirdPartyLogin() {
        // A third-party account with an empty phone. The extras identify it, and type 1 turns the
        // login button into "绑定".
        b.table("users").add(mutableMapOf("id" to 7, "userId" to "ali7", "nickName" to "支付宝用户", "phone" to "", "avatar" to "", "status" to 1))
        val a = Robolectric.buildActivity(PhoneLoginActivity::class.java, Intent().putExtra("userId", "ali7")
            .putExtra("nickName", "支付宝用户").putExtra("type", 1).putExtra("thirdpartyUserId", "2088001")).setup().get()
        assertEquals("绑定", a.text(R.id.btn_login).text.toString())
        a.fill(R.id.edt_sms_code to a.sendCode(b, phone))
        a.click(R.id.btn_login)
        assertEquals("登录成功", toast())
        assertEquals("ali7", GlobalParam.getUserId())
        // Binding keeps the existing userId and records exactly one binding row holding the
        // third-party id.
        assertEquals("2088001", b.table("bindings").single()["thirdpartyUserId"])
    }

    @Test
    fun changeTheBoundPhoneFromAccountSettings() {
        TestSupport.login(b, phone)
        val s = Robolectric.buildActivity(ManageSettingActivity::class.java).setup().get()
        assertEquals(phone, s.text(R.id.tv_phone).text.toString())
        s.click(R.id.btn_reset_phone)
        assertEquals("更换已经绑定的手机号？", dialog().findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        val next = shadowOf(s).nextStartedActivity
        assertEquals(2, next.getIntExtra("type", -1))
        val a = Robolectric.buildActivity(PhoneLoginActivity::class.java, next).setup().get()
        a.fill(R.id.edt_sms_code to a.sendCode(b, "13900000009"))
        a.click(R.id.btn_login)
        // Drains posted work so the settings screen refreshes its phone label.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals("13900000009", GlobalParam.getUserInfo()!!.phone)
        assertEquals("13900000009", s.text(R.id.tv_phone).text.toString())
        // The user row moves to the new phone, so a lookup by the old phone finds nothing.
        assertTrue(b.user("13900000009") != null && b.user(phone) == null)
    }
}
