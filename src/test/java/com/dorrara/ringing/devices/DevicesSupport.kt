/*
 * Gathers the helpers shared by the devices and signing tests. Some give Robolectric access to the
 * application, the main looper, toasts, dialogs and the clipboard. Others put members, devices,
 * doctor services and orders at the Backend through the app's own API or model. The data helpers
 * expect a logged-in user, which father provides. order needs the catalogue that services adds,
 * since it always orders s0 of group g1.
 */
package com.dorrara.ringing.devices

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.Devices
import com.jeremyliao.liveeventbus.LiveEventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Small helpers for the devices and signing tests. */
object D {
    /**
     * Read on each use, because Robolectric gives each test its own application.
     */
    val ctx: Application get() = RuntimeEnvironment.getApplication()
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The toast's text lives in the custom view's tv_prompt. This returns null when no toast has
     * been shown.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString()
    /**
     * setup runs create, start and resume, and the idle lets loads posted during that time finish.
     */
    fun <A : Activity> open(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    /** The screen the app's own launch call starts. */
    inline fun <reified A : Activity> launched(launch: (Context) -> Unit): A {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(host)
        return open(A::class.java, shadowOf(host).nextStartedActivity)
    }
    /**
     * Takes the next start recorded for a, so two calls return two different starts.
     */
    fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity
    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    fun rows(a: Activity, id: Int = R.id.recyclerView): List<View> = com.dorrara.ringing.home.rows(a, id)

    private val api get() = ApiManager.apiService
    private fun body(vararg p: Pair<String, Any?>) = AppConfig.createRequestBody(mapOf(*p))

    /** Logs in and adds one member, 张三; its patientId. */
    fun father(b: Backend): String { TestSupport.login(b); return member(b, "张三", "110101195001010011") }

    /** What the app posts on "sign_service_success" while `a` lives, read once the main thread has run. */
    fun signed(a: LifecycleOwner): () -> Any? {
        var got: Any? = null
        LiveEventBus.get().with("sign_service_success").observe(a, Observer { got = it })
        return { idle(); got }
    }

    /** Confirms the dialog shown last. */
    fun okInDialog() {
        // The first idle lets the dialog show, and the second runs what the confirmation posts.
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick(); idle()
    }

    /**
     * Throws if nothing has been copied.
     */
    fun clip() = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /** Adds a family member through the app's call; its patientId. */
    fun member(b: Backend, name: String, idNo: String): String {
        // Always binds relation 父亲, phone 13900000000 and card number C plus idNo. The answer is
        // not read; the patientId is taken from the last members row instead.
        api.bindMember(body("relation" to "父亲", "realName" to name, "idNo" to idNo, "phone" to "13900000000",
            "cardType" to 1, "cardNo" to "C$idNo")).blockingFirst()
        return b.table("members").last()["patientId"].toString()
    }

    /**
     * The device phone is 139 plus the IMEI's last eight digits, so 860000000000001 gets
     * 13900000001.
     */
    fun device(patientId: String, imei: String, isDefault: Int) =
        MineModel().bindMemberDevice("139" + imei.takeLast(8), imei, patientId, isDefault).blockingFirst()

    /** The server's catalogue: a doctor group with its services (price, days). */
    fun services(b: Backend, vararg s: Pair<String, String>) {
        // Adds group g1 and one service per pair, numbered from s0. For example, services(b, A to
        // 199.00, B to 0) gives s0 at 199.00 and s1 at 0, each for 365 days with the same two
        // goods.
        b.table("groups").add(mutableMapOf("groupId" to "g1", "groupName" to "王医生团队", "departmentName" to "心内科",
            "position" to "主任医师", "groupAdvantage" to "高血压", "hospitalId" to "h1"))
        s.forEachIndexed { i, (name, price) ->
            b.table("services").add(mutableMapOf("serviceId" to "s$i", "groupId" to "g1", "serviceName" to name, "price" to price,
                "serviceDays" to 365, "remark" to "", "pickupPlace" to "一楼服务台", "pickupDescription" to "凭服务码领取血压计",
                "goodsList" to listOf(mapOf("goodsId" to "1", "goodsName" to "血压计", "goodsType" to 2, "price" to 99, "serviceDays" to 0),
                    mapOf("goodsId" to "2", "goodsName" to "随访服务", "goodsType" to 1, "price" to 100, "serviceDays" to 365))))
        }
    }

    /** An order of service s0 made through the app's call; paid through Alipay's notice, expired by moving its end. */
    fun order(b: Backend, patientId: String, paid: Boolean = false, expired: Boolean = false): Int {
        // Always orders one of service s0 in group g1.
        val id = api.createOrder(body("serviceId" to "s0", "groupId" to "g1", "patientId" to patientId, "quantity" to "1"))
            .blockingFirst().data!!.orderId
        // Paying relies on the new order already having a trade at the Backend; otherwise the !!
        // throws.
        if (paid) Devices.alipayNotify(b, Devices.tradeOf(b, id)!!)
        // Expiry is made by setting a past end date on the newest orders row, which is assumed to
        // be this order.
        if (expired) b.table("orders").last()["endDate"] = "2020-01-01"
        return id
    }
}
