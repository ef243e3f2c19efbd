/*
 * Covers SignListActivity in both its modes, and SignDetailActivity. Orders are made through D in
 * three states: unpaid, paid but expired, and paid and running. PayTask.setPaid decides whether
 * the Alipay call succeeds and is reset to unpaid after each test. Devices.alipayNotify is what
 * marks an order paid at the Backend. Each test logs in, adds 张三 and adds a priced and a free
 * service, and every order is for the priced one, s0.
 */
package com.dorrara.ringing.devices

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.Devices
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.mine.signing.SignDetailActivity
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.widget.SimpleDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignListTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = D.father(b)
        D.services(b, "家庭医生服务包" to "199.00", "体验服务" to "0")
    }

    @After fun unpaid() = PayTask.setPaid(false)

    @Test fun myServicesShowTheirStatePayRenewOpenAndRefresh() {
        // Rows come in order of creation: unpaid, expired, running.
        D.order(b, pid)
        val expired = D.order(b, pid, paid = true, expired = true)
        val running = D.order(b, pid, paid = true)
        val a = D.launched<SignListActivity> { SignListActivity.launch(it) }
        assertEquals("签约服务", a.findViewById<TextView>(R.id.base_title_tv).text.toString())
        var rows = D.rows(a)
        assertEquals(listOf("未签约", "已过期", "服务中"), rows.map { D.text(it, R.id.service_type) })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.btn_sign).visibility })
        assertEquals(listOf("去支付", "续费"), rows.take(2).map { D.text(it, R.id.btn_sign) })

        // With PayTask unpaid, paying from the first row ends in the failure toast.
        rows[0].findViewById<View>(R.id.btn_sign).performClick(); D.idle()
        assertEquals("支付失败", D.toast())
        // Renewing asks for confirmation first. After confirming, the expired order has a trade at
        // the Backend even though the payment failed.
        rows[1].findViewById<View>(R.id.btn_sign).performClick()
        D.okInDialog()
        assertEquals("支付失败", D.toast())
        assertTrue(Devices.tradeOf(b, expired) != null)
        // Tapping the running row opens its detail with its orderId.
        rows[2].performClick()
        assertEquals(running, D.started(a).getIntExtra("orderId", 0))

        // A new order is listed once sign_service_success is posted, giving four rows.
        D.order(b, pid)
        LiveEventBus.get().with("sign_service_success").postValue("")
        rows = D.rows(a)
        assertEquals(4, rows.size)
    }

    @Test fun myDoctorsAreTheRunningServicesOfTheSelectedMember() {
        val other = D.member(b, "李四", "110101195001010022")
        D.order(b, pid, paid = true)
        D.order(b, pid)
        D.order(b, other, paid = true)
        // My-doctors mode lists the doctors of the member held in MyApplication's patId, so patId
        // is set before launch.
        MyApplication.application.patId = pid
        val a = D.launched<SignListActivity> { SignListActivity.launch(it, 1) }
        assertEquals("我的医生", a.findViewById<TextView>(R.id.base_title_tv).text.toString())
        val rows = D.rows(a)
        // Only 张三's paid order counts. The unpaid order and 李四's paid order give no row.
        assertEquals(listOf("王医生团队"), rows.map { D.text(it, R.id.tv_doctor_name) })
        rows[0].findViewById<View>(R.id.btn_doctor).performClick()
        assertEquals(ConsultationOnlineActivity::class.java.name, D.started(a).component!!.className)
    }

    @Test fun detailOfARunningServiceCopiesItsCodeAndTalksToTheDoctor() {
        val id = D.order(b, pid, paid = true)
        val a = D.launched<SignDetailActivity> { SignDetailActivity.launch(it, id) }
        assertEquals(listOf("服务中", "家庭医生服务包", "王医生团队", "张三"),
            listOf(R.id.tv_sign_type, R.id.tv_service_title, R.id.tv_doctor_name, R.id.tv_sign_name).map { a.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_sign).visibility)
        // Long-pressing the service code copies the order's pickupNo.
        a.findViewById<View>(R.id.tv_service_code).performLongClick()
        assertEquals("复制成功", D.toast())
        assertEquals(b.table("orders").single()["pickupNo"], D.clip())
        a.findViewById<View>(R.id.btn_doctor).performClick()
        assertEquals(ConsultationOnlineActivity::class.java.name, D.started(a).component!!.className)
    }

    @Test fun detailPaysAnUnpaidOrderAndRenewsAnExpiredOne() {
        val a = D.launched<SignDetailActivity> { SignDetailActivity.launch(it, D.order(b, pid)) }
        // An unpaid order hides the doctor button and the code area.
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.btn_doctor, R.id.fl_mark_code).map { a.findViewById<View>(it).visibility })
        assertEquals("去支付", D.text(a.window.decorView, R.id.btn_sign))
        a.findViewById<View>(R.id.btn_sign).performClick(); D.idle()
        assertEquals("支付失败", D.toast())
        // Observed before the successful payment so that the empty string it posts is caught.
        val done = D.signed(a)
        PayTask.setPaid(true)
        a.findViewById<View>(R.id.btn_sign).performClick(); D.idle()
        assertEquals("支付成功", D.toast())
        assertEquals("", done())

        PayTask.setPaid(false)
        val expired = D.order(b, pid, paid = true, expired = true)
        // Built by hand rather than with D.launched to keep the controller, which recreate needs.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SignDetailActivity.launch(host, expired)
        val screen = Robolectric.buildActivity(SignDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        D.idle()
        assertEquals(listOf("已过期", "续费"), listOf(R.id.tv_sign_type, R.id.btn_sign).map { screen.get().findViewById<TextView>(it).text.toString() })
        screen.get().findViewById<View>(R.id.btn_sign).performClick()
        // After recreation the renew dialog is not restored, and a fresh tap shows it again.
        screen.recreate() // turned while the renew dialog shows
        D.idle()
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is SimpleDialog.WrappedDialog })
        screen.get().findViewById<View>(R.id.btn_sign).performClick()
        D.idle()
        val ok = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok)
        // After the double tap on OK, the latest toast must still be the failure one.
        ok.performClick(); ok.performClick(); D.idle() // a double tap
        assertEquals("支付失败", D.toast())
        // Once Alipay's notice marks the order paid, a freshly opened detail shows it running
        // again.
        Devices.alipayNotify(b, Devices.tradeOf(b, expired)!!)
        val renewed = D.launched<SignDetailActivity> { SignDetailActivity.launch(it, expired) }
        assertEquals("服务中", D.text(renewed.window.decorView, R.id.tv_sign_type))
    }
}
