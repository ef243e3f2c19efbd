/*
 * Drives MainActivity's home tab under Robolectric against the backend from backend(), seeding its
 * tables first and then reading what the views show. Each test opens activities through one
 * Screens, which is closed after every test. Small helpers pace the UI: pass() settles background
 * work and then moves the main looper a second on, opened() polls until an activity or the
 * application has recorded a started intent, and dialog() waits for the latest dialog to be
 * showing. To reload, a test changes the seeded rows, posts on the "refresh_home_list"
 * LiveEventBus channel, and waits with settleUntil for the new values.
 */
package com.dorrara.ringing.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.answering
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.devices.D
import com.dorrara.ringing.dynamic.Dy
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.withText
import com.dorrara.ringing.start.Screens
import com.dorrara.ringing.start.backend
import com.dorrara.ringing.start.settle
import com.dorrara.ringing.start.settleUntil
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.dynamic.activity.MyVisitActivity
import com.dorrara.ringing.ui.home.activity.HospitalNoticeActivity
import com.dorrara.ringing.ui.home.activity.HospitalServiceActivity
import com.dorrara.ringing.ui.home.activity.SignDoctorListActivity
import com.dorrara.ringing.ui.home.activity.SignHospitalDepartmentListActivity
import com.dorrara.ringing.ui.home.activity.SignHospitalListActivity
import com.dorrara.ringing.ui.home.activity.SwitchDeviceActivity
import com.dorrara.ringing.ui.home.bean.HospitalNoticeBean
import com.dorrara.ringing.ui.mine.equipment.BindEquipmentActivity
import com.dorrara.ringing.ui.mine.family.AddFamilyActivity
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.mine.signing.SignServiceActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.widget.MessageDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home tab as MainActivity shows it, with the app's Rx on its own threads as in the app (its timers, its calls). */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * The Robolectric application. opened() falls back to its shadow for intents started outside
     * an activity, and it grants the location permissions and supplies the LocationManager.
     */
    private val app = RuntimeEnvironment.getApplication()

    private val screens = Screens()
    @After fun close() = screens.close()
    /**
     * Returns as soon as the activity is open, without waiting for home data, so callers follow it
     * with settleUntil.
     */
    private fun main(): MainActivity = screens.open(MainActivity::class.java).get()
    /**
     * Throws if the id is not in the current layout, because text is read from a null view;
     * callers that expect a view may be absent use a null-safe lookup instead.
     */
    private fun MainActivity.shows(id: Int) = findViewById<TextView>(id).text.toString()
    /** Taps, then lets a second pass so that the next tap is not taken for a double click. */
    private fun MainActivity.tap(id: Int) { findViewById<View>(id).performClick(); pass() }
    /**
     * The one-second idleFor advances Robolectric's main-looper clock and runs whatever falls due.
     */
    private fun pass() { settle(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    /** The screen started next, from one of `from` or the application. */
    private fun opened(vararg from: Activity): Intent {
        // Remembers the first intent it finds across polls, because nextStartedActivity removes
        // each intent as it is read and a later poll would no longer see it.
        var i: Intent? = null
        // Activities are checked in the order given and the application last; once i is set, the
        // elvis keeps it.
        settleUntil { i = i ?: from.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity } ?: shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }
    /**
     * component!! fails for implicit intents, which is why the tel: dial intent is checked through
     * its data instead.
     */
    private fun Intent.screen() = component!!.className
    private fun dialog(): Dialog { settleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }; return ShadowDialog.getLatestDialog() }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** Taps a foot row; its listener takes one tap a second of real time. */
    private fun foot(a: MainActivity, i: Int) { rows(a, R.id.home_recycler_foot)[i].performClick(); settle(1000) }
    /** A finger dragging the list up from its foot, as to load the next page. */
    private fun pullUp(list: View) {
        // The finger starts 5 px above the bottom edge and makes 30 moves of 20 px each, so it
        // ends 600 px higher, at height − 605.
        val x = list.width / 2f
        var y = list.height - 5f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // Move times run from 10 ms to 300 ms, each 10 ms apart. The UP event comes at 320 ms,
        // after the last move and at the same y.
        repeat(30) { list.dispatchTouchEvent(MotionEvent.obtain(0, 10L * it + 10, MotionEvent.ACTION_MOVE, x, y, 0)); y -= 20 }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 320, MotionEvent.ACTION_UP, x, y, 0))
        pass()
    }
    /**
     * Each call adds another row for w.imei. The tests add a second row with a new heart rate and
     * expect it to show after a reload, while steps 5300, sleep 7 and pressure "128/82" stay as
     * they were.
     */
    private fun reading(w: HomeWorld, heartrate: Int) = w.b.table("readings").add(mutableMapOf("imei" to w.imei,
        "heartrate" to heartrate, "stepValue" to 5300, "sleepDuration" to 7, "sbp" to 128, "dbp" to 82))

    /**
     * One row is seeded for each home card: a plan, an admission, a hospital record and a visit
     * report. The test then checks card order, what each card opens, and how reloads behave.
     */
    @Test fun theDashboardShowsTheMembersDeviceFiguresAndCardsAndReloads() {
        val w = HomeWorld(backend())
        reading(w, 72)
        w.b.table("plans").add(mutableMapOf("planId" to "p1", "patientId" to w.pid, "planName" to "膝关节康复", "stage" to "一", "stageDay" to "3"))
        // With leaveHospitalUrl null, a tap on the leave-hospital button is expected to start
        // nothing.
        w.b.table("admissions").add(mutableMapOf("patientId" to w.pid, "hospitalId" to "h1", "inpatientUrl" to "http://h5/in", "leaveHospitalUrl" to null))
        w.b.table("hospitalRecords").add(mutableMapOf("recordId" to "c1", "patientId" to w.pid, "hospitalId" to "h1", "recordType" to "0",
            "isRead" to 1, "physicalItems" to " 血常规 ", "physicalTime" to "2026-12-20 08:00"))
        Dy.visit(w.b, w.pid, "r1", "10", isNormal = "0")
        w.b.table("visitReports").add(mutableMapOf("patientId" to w.pid, "visitRecordId" to "r1", "visitDate" to "01-05", "normalNum" to 3, "abnormalNum" to 1))
        val a = main()
        // Waits for both the heart rate and the plan card, since the figures and the cards can
        // arrive at different times.
        settleUntil { a.shows(R.id.tv_heart_rate) == "72" && a.findViewById<View>(R.id.tv_home_plan_name) != null }
        // Blood pressure is shown as sbp/dbp from the seeded reading: 128 and 82 give "128/82".
        assertEquals(listOf("设备0001", "5300", "7", "128/82"), listOf(R.id.tv_device_info, R.id.tv_run_number, R.id.tv_sleep_hour, R.id.tv_blood_pressure).map { a.shows(it) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_not_logged_in).visibility)
        assertEquals("张三", a.shows(R.id.tv_member_name))
        val cards = rows(a, R.id.home_recycler_head)
        // Maps each head row to the first of these ids it contains, so the list fixes the card
        // order. first throws if a row contains none of them.
        assertEquals(listOf(R.id.recycler_family_member, R.id.chart_home, R.id.layout_message, R.id.tv_home_plan_name, R.id.tv_service_name, R.id.btn_in_hospital_know),
            cards.map { c -> listOf(R.id.recycler_family_member, R.id.chart_home, R.id.layout_message, R.id.tv_home_plan_name, R.id.tv_service_name,
                R.id.btn_in_hospital_know).first { c.findViewById<View>(it) != null } })
        // Index 4 is the service card built from the hospital record.
        assertEquals("血常规", cards[4].text(R.id.tv_service_name))
        cards[4].performClick()
        assertEquals(HospitalServiceActivity::class.java.name, opened(a).screen())
        a.tap(R.id.btn_in_hospital_know)
        assertEquals("http://h5/in", opened(a).getStringExtra("url"))
        a.tap(R.id.btn_out_hospital_process)
        assertEquals(null, shadowOf(a).nextStartedActivity)

        reading(w, 80)
        LiveEventBus.get().with("refresh_home_list").postValue("")
        settleUntil { a.shows(R.id.tv_heart_rate) == "80" }

        w.b.table("plans").clear() // reloaded while a finger holds the list
        reading(w, 90)
        val head = a.findViewById<RecyclerView>(R.id.home_recycler_head)
        // Puts a finger down at y 400 and moves it to 370, 340, 310, 280 and 250, so the list is
        // in its dragging state before the reload is posted.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 400f, 0))
        repeat(5) { head.dispatchTouchEvent(MotionEvent.obtain(0, 10L * it + 10, MotionEvent.ACTION_MOVE, 100f, 370f - 30 * it, 0)) }
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, head.scrollState)
        LiveEventBus.get().with("refresh_home_list").postValue("")
        // The figures refresh while the finger is down. settle(500) gives the card list time to
        // change as well, and the plan card is only expected to be gone after the finger lifts.
        settleUntil { a.shows(R.id.tv_heart_rate) == "90" }
        settle(500)
        // Lifts at y 250, where the last move ended.
        head.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100f, 250f, 0))
        pass()
        assertEquals(null, a.findViewById<View>(R.id.tv_home_plan_name))
    }

    @Test fun aLateReplyForAMemberLeftBehindStaysOffTheNextOne() {
        val w = HomeWorld(backend())
        // A second member whose plan is the only plan seeded, so any plan card shown under 张三 must
        // have come from 李四's reply.
        val other = D.member(w.b, "李四", "110101195501010022")
        w.b.table("plans").add(mutableMapOf("planId" to "p2", "patientId" to other, "planName" to "膝关节康复", "stage" to "一", "stageDay" to "1"))
        val a = main()
        settleUntil { a.shows(R.id.tv_device_info) == "设备0001" }
        val members = a.findViewById<RecyclerView>(R.id.recycler_family_member)
        // body.clone() is read so the request's own buffer is not consumed. Requests whose body
        // contains the other member's id are held for 1.5 s.
        w.b.answering("getMainCloudList", { if (it.body.clone().readUtf8().contains(other)) Thread.sleep(1500); null }) {
            members.scrollToPosition(1) // 李四, whose cards come slowly
            settleUntil { MyApplication.application.patId == other }
            members.scrollToPosition(0) // back to 张三 before they come
            settleUntil { MyApplication.application.patId == w.pid }
            // Two seconds outlasts the 1.5 s delay, so the late reply has already arrived when the
            // check runs.
            settle(2000)
        }
        assertEquals(null, a.findViewById<View>(R.id.tv_home_plan_name))
    }

    @Test fun eachEntryAsksForALoginThenAMemberThenADevice() {
        // Nobody is logged in yet, so the home tab opens in its logged-out state.
        val b = backend()
        val a = main()
        settleUntil { a.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_not_logged_in).visibility)
        assertEquals("未登录", a.shows(R.id.tv_device_info))
        // Each of these buttons and tiles must lead to LoginActivity while logged out.
        for (id in listOf(R.id.btn_login, R.id.btn_add, R.id.btn_scan, R.id.btn_sign, R.id.cl_heart_rate, R.id.cl_consultation)) {
            a.tap(id)
            assertEquals(LoginActivity::class.java.name, opened(a).screen())
        }
        foot(a, 0)
        assertEquals(LoginActivity::class.java.name, opened(a).screen())

        // After login there is still no member, and the device line is expected to read "暂未绑定设备".
        TestSupport.login(b)
        settleUntil { a.shows(R.id.tv_device_info) == "暂未绑定设备" }
        // The change-device button is expected to stay enabled even with no device.
        assertTrue(a.findViewById<View>(R.id.btn_change_device).isEnabled)
        for (id in listOf(R.id.cl_sleep, R.id.cl_today_visit, R.id.btn_add_device)) {
            a.tap(id)
            assertEquals("目前尚未添加家庭成员", dialog().text(R.id.tv_message))
            ShadowDialog.getLatestDialog().dismiss()
        }
        foot(a, 0) // a family with no member asks for one, not for a device
        assertEquals("目前尚未添加家庭成员", dialog().text(R.id.tv_message))
        ShadowDialog.getLatestDialog().dismiss()
        // Confirming the no-member dialog is expected to open AddFamilyActivity.
        a.tap(R.id.cl_sleep)
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals(AddFamilyActivity::class.java.name, opened(a).screen())

        // With a member but no device, the steps tile asks for a device instead.
        val pid = D.member(b, "张三", "110101195001010011")
        LiveEventBus.get().with("refresh_home_list").postValue("")
        settleUntil { a.findViewById<TextView>(R.id.tv_member_name)?.text == "张三" }
        a.tap(R.id.cl_run_number)
        assertEquals("目前尚未添加设备信息", dialog().text(R.id.tv_message))
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming opens BindEquipmentActivity with the new member's id as its patientId extra.
        assertEquals(pid, opened(a).also { assertEquals(BindEquipmentActivity::class.java.name, it.screen()) }.getStringExtra("patientId"))
        a.tap(R.id.btn_add_device)
        assertEquals(BindEquipmentActivity::class.java.name, opened(a).screen())
    }

    @Test fun tilesOpenTheirReportAndTheDeviceIsCalledOrChanged() {
        val w = HomeWorld(backend())
        reading(w, 72)
        val a = main()
        settleUntil { a.shows(R.id.tv_heart_rate) == "72" }
        a.tap(R.id.cl_blood_pressure)
        // The blood-pressure tile opens report 4 at the backend url, with the member and the
        // device as query parameters.
        assertEquals("${w.b.url}report/4?patientId=${w.pid}&imei=${w.imei}", opened(a).also { assertEquals(WebViewActivity::class.java.name, it.screen()) }.getStringExtra("url"))
        a.tap(R.id.btn_change_device)
        assertEquals(SwitchDeviceActivity::class.java.name, opened(a).screen())

        // The call row asks for confirmation in an AlertDialog that names the device number. Its
        // positive button then starts a tel: intent.
        foot(a, 1)
        val call = dialog() as androidx.appcompat.app.AlertDialog
        assertTrue(call.window!!.decorView.withText("确定拨打13900000001吗？") != null)
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("tel:13900000001", opened(a).data.toString())

        // single() throws unless exactly one device row exists. A blank phone number makes the
        // call row toast instead of dialing.
        w.b.table("devices").single().putAll(mapOf("devicePhone" to "", "deviceName" to "手环"))
        LiveEventBus.get().with("refresh_home_list").postValue("")
        settleUntil { a.shows(R.id.tv_device_info) == "手环" }
        foot(a, 1)
        assertEquals("暂无设备号码！！！", lastToast())
    }

    @Test fun consultationOffersToSignUntilAServiceRunsAndMyVisitsOpen() {
        val w = HomeWorld(backend())
        // A service exists, but nothing is paid yet, so consultation is expected to offer signing.
        D.services(w.b, "家庭医生服务包" to "199.00")
        val a = main()
        settleUntil { a.shows(R.id.tv_device_info) == "设备0001" }
        a.tap(R.id.cl_consultation)
        val offer = dialog()
        assertEquals("尚未签约", offer.text(R.id.tv_title))
        assertEquals("您的父亲张三还未签约医生，签约后即可咨询医生", offer.text(R.id.tv_message))
        // Cancelling the offer starts no screen.
        offer.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(null, shadowOf(a).nextStartedActivity)

        // Once a paid order exists, the same tile opens SignListActivity.
        D.order(w.b, w.pid, paid = true)
        a.tap(R.id.cl_consultation)
        assertEquals(SignListActivity::class.java.name, opened(a).screen())
        a.tap(R.id.cl_today_visit)
        assertEquals(MyVisitActivity::class.java.name, opened(a).screen())
    }

    @Test fun homeOffersANewerReleaseTwoSecondsAfterItShows() {
        val b = backend()
        // A release row for this package, marked not forced, whose version 1.1.0 is meant to be
        // newer than the installed one.
        b.table("app_releases").add(mutableMapOf("appName" to "com.dorrara.ringing", "osName" to "android", "appVersion" to "1.1.0",
            "isForceUpgrade" to 0, "upgradeNote" to "修复已知问题", "file" to ByteArray(100)))
        main()
        // Waits for a MessageDialog specifically, because getLatestDialog may return some other
        // dialog.
        settleUntil { ShadowDialog.getShownDialogs().any { it is MessageDialog } }
        assertEquals("修复已知问题", dialog().text(R.id.tv_message))
        settle(50) // laid out at its layout's width, not its text's
        // The message's parent is expected to be 280 dp wide in pixels. At density 1.5, for
        // example, that would be 420 px.
        assertEquals((280 * app.resources.displayMetrics.density).toInt(), (dialog().findViewById<View>(R.id.tv_message).parent as View).width)
    }

    @Test fun theAdmissionNoticeSwitchesHomeToItsPatient() {
        val w = HomeWorld(backend())
        val other = D.member(w.b, "李四", "110101195501010022")
        // Gives the second member a device flagged 1, named 设备0002 on screen.
        D.device(other, "860000000000002", 1)
        // Keeps the controller so the notice's intent can be delivered to the running MainActivity
        // through newIntent.
        val c = screens.open(MainActivity::class.java)
        settleUntil { c.get().shows(R.id.tv_device_info) == "设备0001" }
        val notice = screens.open(HospitalNoticeActivity::class.java, Intent(app, HospitalNoticeActivity::class.java)
            .putExtra("bean", HospitalNoticeBean("h1", "第一医院", other, "", "李四", "母亲"))).get()
        assertEquals("您的母亲李四已入院，是否需要默认查看他本人的数据？", notice.findViewById<TextView>(R.id.tv_notice_content).text.toString())
        notice.findViewById<View>(R.id.btn_look).performClick()
        assertTrue(notice.isFinishing)
        // The intent started by the notice is handed to the MainActivity that is already open, not
        // to a new one.
        c.newIntent(opened(notice))
        settleUntil { c.get().shows(R.id.tv_device_info) == "设备0002" }
        assertEquals(other, com.dorrara.ringing.app.MyApplication.application.patId)
    }

    @Test fun signingGoesFromTheNearestHospitalThroughItsDepartmentsToADoctorGroup() {
        val w = HomeWorld(backend())
        // far is added first, yet near (39.91, 116.40) lies next to the simulated fix at 39.9,
        // 116.4, so the list is expected to put it first.
        w.b.table("hospitals").addAll(listOf(
            mutableMapOf("hospitalId" to "far", "hospitalName" to "远郊医院", "latitude" to 31.0, "longitude" to 121.0, "orgChannel" to 1),
            mutableMapOf("hospitalId" to "near", "hospitalName" to "第一医院", "latitude" to 39.91, "longitude" to 116.40, "orgChannel" to 1)))
        (1..22).forEach { w.b.table("departments").add(mutableMapOf("departmentId" to "d$it", "hospitalId" to "near", "departmentName" to "科室$it")) }
        // Both doctor groups belong to d3, the third department row.
        listOf("g1", "g2").forEach { w.b.table("groups").add(mutableMapOf("groupId" to it, "groupName" to "团队$it", "departmentId" to "d3",
            "hospitalId" to "near", "orgChannel" to 1, "position" to "主任医师", "groupAdvantage" to "高血压")) }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Gives the GPS provider a fix with the current time that the hospital list can sort by.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 39.9; longitude = 116.4; time = System.currentTimeMillis() })
        val a = main()
        settleUntil { a.shows(R.id.tv_device_info) == "设备0001" }
        a.tap(R.id.btn_sign)
        // The intent started by the sign button opens the hospital list, which names the member.
        val hospitals = screens.open(SignHospitalListActivity::class.java, opened(a)).get()
        settleUntil { rows(hospitals).size == 2 }
        assertEquals("为张三签约医生", hospitals.findViewById<TextView>(R.id.tv_sign_member).text.toString())
        assertEquals(listOf("第一医院", "远郊医院"), rows(hospitals).map { it.text(R.id.tv_hospital_name) })
        rows(hospitals)[0].performClick()
        val departments = screens.open(SignHospitalDepartmentListActivity::class.java, opened(hospitals)).get()
        val shown = departments.findViewById<RecyclerView>(R.id.recyclerView)
        settleUntil { shown.adapter?.itemCount == 10 }
        pullUp(departments.findViewById(R.id.swipeLoadLayout))
        settleUntil { shown.adapter?.itemCount == 20 }
        pullUp(departments.findViewById(R.id.swipeLoadLayout)) // a full list: the drag scrolls it to its end, then pulls the footer
        settleUntil { shown.adapter?.itemCount == 22 }
        rows(departments)[2].performClick()
        // Picking a department closes that screen and opens the doctor list.
        assertTrue(departments.isFinishing)
        val doctors = screens.open(SignDoctorListActivity::class.java, opened(departments)).get()
        settleUntil { rows(doctors).size == 2 }
        rows(doctors)[1].performClick()
        // The second group row opens SignServiceActivity with groupId g2.
        assertEquals("g2", opened(doctors).also { assertEquals(SignServiceActivity::class.java.name, it.screen()) }.getStringExtra("groupId"))

        // A query string is launched straight into the doctor list. The list is expected to
        // forward g1 to the service screen and close itself.
        SignDoctorListActivity.launch(a, "groupId=g1&orgChannel=1")
        val scanned = screens.open(SignDoctorListActivity::class.java, opened(a)).get()
        assertEquals("g1", opened(scanned).getStringExtra("groupId"))
        assertTrue(scanned.isFinishing)
        // A successful signing, posted on "sign_service_success", is expected to close the
        // hospital list.
        LiveEventBus.get().with("sign_service_success").postValue("ok")
        settleUntil { hospitals.isFinishing }
    }
}
