/*
 * Shared fixture and UI helpers for the home-screen tests. HomeWorld logs in, binds one member and
 * one device to that member through the app's own calls, then takes the generated ids back from
 * the backend tables. open, rows, text and tap drive the screens, and each one drains the main
 * looper first so that posted work is done before assertions run.
 */
package com.dorrara.ringing.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.TestSupport
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A logged-in account with one member (`pid`) wearing one device (`imei`), added through the app's calls. */
class HomeWorld(val b: Backend = TestSupport.backend()) {
    val pid: String
    val imei = "860000000000001"

    /**
     * Order matters: login has to come first so the member binding carries the session, pid only
     * exists after the binding, and device needs pid.
     */
    init {
        TestSupport.login(b)
        ApiManager.apiService.bindMember(AppConfig.createRequestBody(mapOf("relation" to "父亲", "realName" to "张三",
            "idNo" to "110101195001010011", "phone" to "13600000000", "cardType" to 1, "cardNo" to "C1", "gender" to 1,
            "birthday" to "1950-01-01"))).blockingFirst()
        // The backend generates the patient id, so it is read from the last row of members, which
        // this binding just wrote.
        pid = b.table("members").last()["patientId"].toString()
        device(imei, 1)
        // Later screens act on the application's current patient, which is set to this member
        // here.
        MyApplication.application.patId = pid
    }

    /**
     * The device phone is "139" plus the last 8 digits of imei, so the default imei gives
     * 13900000001. The call blocks until the model returns.
     */
    fun device(imei: String, isDefault: Int) = MineModel().bindMemberDevice("139" + imei.takeLast(8), imei, pid, isDefault).blockingFirst()
    /**
     * first throws if no settings row exists for this world's imei.
     */
    fun settings(): Map<String, Any?> = b.table("deviceSettings").first { it["imei"] == imei }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The screen that `launch` starts from another screen, set up as Android would. */
fun <A : Activity> open(cls: Class<A>, launch: (Activity) -> Unit): A {
    val from = Robolectric.buildActivity(Activity::class.java).setup().get()
    launch(from)
    // Robolectric records the intent instead of starting the screen. If launch started nothing,
    // null reaches the non-null Intent and throws.
    val intent: Intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
}

/** The recycler's rows, laid out. */
fun rows(a: Activity, id: Int = R.id.recyclerView): List<View> {
    idle()
    val rv = a.findViewById<RecyclerView>(id)
    // A RecyclerView creates child views only during layout, and nothing lays it out in a test. A
    // 1080x8000 exact layout makes every row of a short list a child, but rows below 8000px would
    // be left out.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 8000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.tap(id: Int) { findViewById<View>(id).performClick(); idle() }
