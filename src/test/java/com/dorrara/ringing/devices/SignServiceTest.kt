/*
 * Follows signing from choosing a service in SignServiceActivity, through payment in
 * SignPriceDetailActivity, to SignSuccessActivity. The catalogue holds a 199.00 service s0 and a
 * free service s1 in group g1. The chosen service travels between screens as a SignServiceListBean
 * extra carrying the member and group. PayTask.setPaid decides the payment outcome and is reset
 * after each test. An order is paid at the Backend only through Devices.alipayNotify.
 */
package com.dorrara.ringing.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.Devices
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.mine.signing.SignDetailActivity
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.mine.signing.SignPriceDetailActivity
import com.dorrara.ringing.ui.mine.signing.SignServiceActivity
import com.dorrara.ringing.ui.mine.signing.SignSuccessActivity
import com.dorrara.ringing.ui.mine.bean.SignServiceListBean
import com.dorrara.ringing.widget.ProgressLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignServiceTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = D.father(b)
        D.services(b, "家庭医生服务包" to "199.00", "体验服务" to "0")
    }

    @After fun unpaid() = PayTask.setPaid(false)

    @Test fun choosingAServiceNeedsOneAndCarriesItWithTheMemberAndGroup() {
        val a = D.launched<SignServiceActivity> { SignServiceActivity.launch(it, "g1", pid) }
        // Signing with nothing chosen only shows a toast.
        a.findViewById<View>(R.id.btn_sign).performClick()
        assertEquals("至少选择一项服务！！！", D.toast())
        val rows = D.rows(a)
        assertEquals(listOf("￥199.00", "￥0"), rows.map { D.text(it, R.id.tv_sign_money) })
        // The choice is single: picking row 1 after row 0 leaves only row 1 marked.
        rows[0].performClick(); rows[1].performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.img_choose).visibility })
        a.findViewById<View>(R.id.btn_sign).performClick()
        val bean = D.started(a).getSerializableExtra("serviceBean") as SignServiceListBean
        assertEquals(listOf("体验服务", pid, "g1"), listOf(bean.serviceName, bean.patientId, bean.groupId))
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        // Rebinding row 1's holder to position 0 must clear its mark, because the choice belongs
        // to service 1 and not to the view. Tapping the rebound view then chooses service 0.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(rows[1]), 0) // the chosen row's view scrolled round to the other service
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.img_choose).visibility)
        rows[1].performClick()
        a.findViewById<View>(R.id.btn_sign).performClick()
        assertEquals("家庭医生服务包", (D.started(a).getSerializableExtra("serviceBean") as SignServiceListBean).serviceName)
        // The chooser finishes once a signing succeeds.
        LiveEventBus.get().with("sign_service_success").postValue("")
        D.idle()
        assertTrue(a.isFinishing)
    }

    private fun priceDetail(i: Int): SignPriceDetailActivity {
        // Reads the service from the Backend and fills in member and group as the chooser does
        // before starting the price screen.
        val bean = ApiManager.apiService.getGroupService(AppConfig.createRequestBody(mapOf("groupId" to "g1"))).blockingFirst().data!![i]
        bean.patientId = pid; bean.groupId = "g1"
        return D.launched<SignPriceDetailActivity> { SignPriceDetailActivity.launch(it, bean) }
    }

    @Test fun payingAPricedServiceKeepsOneOrderUntilAlipayPays() {
        val a = priceDetail(0)
        assertEquals(listOf("￥199.00", "￥199.00"), listOf(R.id.tv_price_num, R.id.tv_price).map { a.findViewById<TextView>(it).text.toString() })
        val goods = D.rows(a, R.id.recycler_service)
        assertEquals(listOf("血压计", "随访服务"), goods.map { D.text(it, R.id.tv_service_name) })
        // The good with serviceDays 0 hides its time but keeps its space, and the one with 365
        // days shows it.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), goods.map { it.findViewById<View>(R.id.tv_service_time).visibility })
        a.findViewById<View>(R.id.btn_pay).performClick(); D.idle()
        assertEquals("支付失败", D.toast())
        // Two failed payments reuse one order rather than making a second.
        a.findViewById<View>(R.id.btn_pay).performClick(); D.idle()
        assertEquals(1, b.table("orders").size)

        val done = D.signed(a)
        PayTask.setPaid(true)
        // A successful payment posts an empty string on sign_service_success, starts the success
        // page and finishes the price screen.
        a.findViewById<View>(R.id.btn_pay).performClick(); D.idle()
        assertEquals("", done())
        val success = D.started(a)
        assertEquals(SignSuccessActivity::class.java.name, success.component!!.className)
        assertTrue(a.isFinishing)
        val order = b.table("orders").single()
        // The success page is opened only after the notice has paid the order, and then it shows
        // the order's pickupNo.
        Devices.alipayNotify(b, Devices.tradeOf(b, order["orderId"])!!)
        val s = D.open(SignSuccessActivity::class.java, success)
        assertEquals(order["pickupNo"], D.text(s.window.decorView, R.id.t_code))
    }

    @Test fun aFreeServiceIsSignedAtOnceAndItsSuccessPageLeadsOn() {
        val a = priceDetail(1)
        // A free service reaches the success page with PayTask left unpaid.
        a.findViewById<View>(R.id.btn_pay).performClick(); D.idle()
        val s = D.open(SignSuccessActivity::class.java, D.started(a))
        val order = b.table("orders").single()
        // The page shows the pickup code, the service's pickupDescription and its pickupPlace.
        assertEquals(listOf(order["pickupNo"], "凭服务码领取血压计", "一楼服务台"),
            listOf(R.id.t_code, R.id.tv_sign_content, R.id.tv_sign_address).map { s.findViewById<TextView>(it).text.toString() })
        s.findViewById<View>(R.id.t_code).performLongClick()
        assertEquals(order["pickupNo"], D.clip())
        s.findViewById<View>(R.id.btn_to_sign_detail).performClick()
        assertEquals(order["orderId"], D.started(s).getIntExtra("orderId", 0))
        s.findViewById<View>(R.id.btn_to_main).performClick()
        assertEquals(MainActivity::class.java.name, D.started(s).component!!.className)
    }

    @Test fun successPageOfAnUnpaidOrderShowsTheError() {
        val id = D.order(b, pid)
        // The success page takes the order id as a string.
        val s = D.launched<SignSuccessActivity> { SignSuccessActivity.launch(it, id.toString()) }
        // An order that is not yet paid shows the error state.
        assertTrue(s.findViewById<ProgressLayout>(R.id.progressLayout).isError)
    }
}
