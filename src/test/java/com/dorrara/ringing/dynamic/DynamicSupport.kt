/*
 * Shared helpers for the dynamic-tab tests: they run the Robolectric main looper, open or host
 * screens, read text and recycler rows, and seed the stub Backend either through the app's own
 * ApiManager calls or by adding rows to its tables directly. Most helpers idle the main looper
 * before returning, so posted UI work has already run. The data helpers depend on order: patient
 * logs in and sets the app's patId, and consult names group g1 and reads the user id from
 * GlobalParam, so it belongs after both patient and group.
 */
package com.dorrara.ringing.dynamic

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Small helpers for the dynamic tab's tests. */
object Dy {
    /**
     * Runs the tasks queued on the main looper, so posted UI work and delivered responses take
     * effect before assertions.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Reads the latest toast through the tv_prompt in its custom view, so only toasts built with
     * that layout can be seen; null when no toast was shown.
     */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_prompt)?.text?.toString()
    /**
     * Creates, starts and resumes the activity with an intent built for it plus the caller's
     * extras, then idles so its first loads finish.
     */
    fun <A : Activity> open(cls: Class<A>, extras: Intent.() -> Unit = {}): A = Robolectric.buildActivity(cls,
        Intent(RuntimeEnvironment.getApplication(), cls).apply(extras)).setup().get().also { idle() }
    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Builds a request body with the app's own AppConfig.createRequestBody, so the stub receives
     * requests in the same form the app sends.
     */
    fun body(vararg p: Pair<String, Any?>) = AppConfig.createRequestBody(mapOf(*p))

    /** Whether a visible TextView under `v` shows exactly `s`. */
    fun shows(v: View, s: String): Boolean = v.isShown && (v is TextView && v.text.toString() == s ||
        v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), s) })

    /** The recycler's rows, laid out tall enough to hold them all. */
    fun rows(a: Activity, id: Int = R.id.recyclerView): List<View> = rows(a.window.decorView, id)

    /**
     * Idles first so pending data reaches the adapter, then forces a 1080 by 20000 pixel layout; a
     * RecyclerView only creates child views for rows that fit, so the tall height makes each row
     * up to that height a child.
     */
    fun rows(root: View, id: Int = R.id.recyclerView): List<View> {
        idle()
        val rv = root.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** An activity of the app's theme holding `f`, as the main screen holds its tabs. */
    fun host(f: Fragment): AppCompatActivity {
        val c = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the activity, so the inflated layouts can resolve
        // the app's theme attributes.
        c.get().setTheme(R.style.AppTheme)
        val a = c.setup().get()
        // commitNow attaches the fragment at once, so its view exists when this returns.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return a.also { idle() }
    }

    /** Logs in, adds a family member through the app's call and makes it the current patient; its patientId. */
    fun patient(b: Backend): String {
        // Login must come first, because bindMember goes through the real API service as the
        // logged-in user.
        TestSupport.login(b)
        ApiManager.apiService.bindMember(body("relation" to "父亲", "realName" to "张三", "idNo" to "110101195001010011",
            "phone" to "13900000000", "cardType" to 1, "cardNo" to "C1")).blockingFirst()
        // The Backend assigns the patientId; storing it as MyApplication's patId makes this member
        // the current patient for the screens opened later.
        return b.table("members").last()["patientId"].toString().also { MyApplication.application.patId = it }
    }

    /** The server's doctor group g1. */
    fun group(b: Backend) = b.table("groups").add(mutableMapOf("groupId" to "g1", "groupName" to "王医生团队",
        "departmentName" to "心内科", "position" to "主任医师", "groupAdvantage" to "高血压", "groupPhoto" to "",
        "serviceTime" to "8:00-17:00", "hospitalName" to "第一医院"))

    /** A consultation started through the app's call. */
    fun consult(pid: String, title: String = "头晕"): ChildData = ApiManager.apiService.startToConsult(body("userId" to GlobalParam.getUserId(),
        "title" to title, "description" to "早上起来头晕", "fromUserId" to pid, "groupId" to "g1")).blockingFirst().data!!

    /** A visit the doctor recorded: 3 blood-pressure fields (one abnormal) and two question rows, the second empty. */
    fun visit(b: Backend, pid: String, recordId: String, status: String, isNormal: String = "1", time: String = "2026-01-05 10:00", form: String = "") =
        b.table("visits").add(mutableMapOf("recordId" to recordId, "doctorId" to "d1", "patientId" to pid, "schemeName" to "高血压随访$recordId",
            "status" to status, "isNormal" to isNormal, "unusual" to "2", "visitTime" to time, "visitFormUrl" to form, "relation" to "父亲",
            "patientName" to "张三", "devicePhone" to "13912345678", "imei" to "861234567890123", "doctorName" to "王医生", "groupId" to "g1",
            "departmentName" to "心内科", "advantage" to "高血压", "hospitalName" to "第一医院", "position" to "主任医师",
            "targetList" to listOf(mapOf("targetId" to "t1", "targetTypeName" to "血压", "fieldList" to listOf(
                mapOf("fieldName" to "收缩压", "fieldValue" to "150", "isNormal" to "0"),
                mapOf("fieldName" to "舒张压", "fieldValue" to "90", "isNormal" to "1"),
                mapOf("fieldName" to "心率", "fieldValue" to "70", "isNormal" to "1")))),
            "visitDetailList" to listOf(
                mapOf("questionContent" to "最近头晕吗", "answerContent" to "按时服药", "questionWav" to "", "answerWav" to ""),
                mapOf("questionContent" to "", "answerContent" to "", "questionWav" to "", "answerWav" to ""))))
}
