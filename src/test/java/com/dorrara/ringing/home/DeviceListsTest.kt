/*
 * Opens the home tab's device lists through their launch methods, with a fresh HomeWorld before
 * each test: daily aims, family numbers, the visit phone and device switching. Each test taps rows
 * and then checks the last toast, the started intent or the seeded tables. Some tests call
 * HomeModel.addFamilyNo directly and block on its first emission, both to seed numbers and to
 * check the rules the backend applies when adding: at most ten numbers, no duplicate phone, and a
 * known device only.
 */
package com.dorrara.ringing.home

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.model.home.HomeModel
import com.dorrara.ringing.start.settleUntil
import com.dorrara.ringing.ui.home.activity.DailyAimsActivity
import com.dorrara.ringing.ui.home.activity.RelativesPhoneActivity
import com.dorrara.ringing.ui.home.activity.SwitchDeviceActivity
import com.dorrara.ringing.ui.home.activity.VisitPhoneActivity
import com.dorrara.ringing.ui.home.adapter.DailyAimsAdapter
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.web.WebViewActivity
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceListsTest {
    private lateinit var w: HomeWorld
    private val app get() = MyApplication.application

    @Before fun setUp() { w = HomeWorld() }

    @Test fun dailyAimsListTheGoalsAndOpenTheirReport() {
        val a = open(DailyAimsActivity::class.java) { DailyAimsActivity.launch(it, w.imei) }
        // rows is the helper's list, read once here; later taps act on these same views.
        val rows = rows(a)
        assertEquals(5, rows.size) // four aims and the footer
        // Row 1 is the steps aim, and it opens report 2 for this member and device.
        assertEquals("步数", rows[1].text(R.id.tv_daily_title))
        rows[1].performClick(); idle()
        val web = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.extras.toString().contains("report/2?patientId=${w.pid}&imei=${w.imei}"))
        // Index 4 is the footer. Its week button only toasts.
        rows[4].tap(R.id.btn_week_report)
        assertEquals("敬请期待！！！", lastToast())
        val none = DailyAimsAdapter(a, null) {} // no aims: the footer alone
        // A bare FrameLayout is enough as the parent. Position 0 gets the footer's view type
        // because the list is null.
        val foot = none.onCreateViewHolder(android.widget.FrameLayout(a), none.getItemViewType(0))
        none.onBindViewHolder(foot, 0)
        foot.itemView.tap(R.id.btn_month_report)
        assertEquals("敬请期待！！！", lastToast())
    }

    @Test fun familyNumbersCountAndDelete() {
        val model = HomeModel()
        // dialFlag "1" marks this number, and its row is expected to show the tv_type label, which
        // the second row hides.
        model.addFamilyNo(w.imei, "儿子", "13700000001", "1").blockingFirst()
        model.addFamilyNo(w.imei, "女儿", "13700000002", "0").blockingFirst()
        val a = open(RelativesPhoneActivity::class.java) { RelativesPhoneActivity.launch(it, w.imei) }
        val root = a.window.decorView
        // The limit is ten, so 2 added leaves 8. After one deletion the text reads 1 and 9.
        assertEquals("您已添加2个亲情号，还可以添加8个亲情号", root.text(R.id.tv_add_number))
        val rows = rows(a)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.tv_type).visibility)
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.tv_type).visibility)
        rows[0].tap(R.id.btn_delete_phone)
        assertEquals("删除成功", lastToast())
        assertEquals("您已添加1个亲情号，还可以添加9个亲情号", root.text(R.id.tv_add_number))
        // Only the second number is left in the table after the deletion.
        assertEquals(listOf("13700000002"), w.b.table("familyNos").map { it["phone"] })
    }

    @Test fun aFamilyNumberIsCheckedAddedAndEdited() {
        RxAndroidPlugins.reset() // the add screen closes itself after a real half second, on the main thread
        val a = open(RelativesPhoneActivity::class.java) { RelativesPhoneActivity.launch(it, w.imei) }
        val root = a.window.decorView
        // fl_button opens the add form. Saving it empty checks the nickname first and then the
        // phone.
        root.tap(R.id.fl_button)
        root.tap(R.id.btn_save)
        assertEquals("昵称不能为空", lastToast())
        root.findViewById<EditText>(R.id.edt_nickname).setText("儿子")
        root.tap(R.id.btn_save)
        assertEquals("手机号不能为空", lastToast())
        root.findViewById<EditText>(R.id.edt_phone).setText("13700000001")
        // The SOS toggle makes the saved dialFlag "1".
        root.tap(R.id.btn_set_sos)
        root.tap(R.id.btn_save)
        assertEquals("添加成功", lastToast())
        assertEquals(listOf("儿子", "13700000001", "1"), w.b.table("familyNos").single().let { listOf(it["name"], it["phone"], it["dialFlag"]) })
        // Waits for the list to come back once the form has closed itself.
        settleUntil { root.findViewById<View>(R.id.fl_button) != null && rows(a).size == 1 }
        rows(a)[0].tap(R.id.btn_edit_phone)
        assertEquals("13700000001", root.findViewById<EditText>(R.id.edt_phone).text.toString())
        root.findViewById<EditText>(R.id.edt_nickname).setText("大儿子")
        root.tap(R.id.btn_save)
        assertEquals("修改成功", lastToast())
        assertEquals("大儿子", w.b.table("familyNos").single()["name"])
        settleUntil { root.findViewById<View>(R.id.fl_button) != null && rows(a).size == 1 } // the list again, shown a second time
        assertEquals("大儿子", rows(a)[0].text(R.id.tv_nickname))
    }

    @Test fun theStandInKeepsTenFamilyNumbersAtMostAndNoTwins() {
        val model = HomeModel()
        // Stores phones 13700000010 to 13700000019, which fills the limit of ten.
        for (i in 0 until 10) model.addFamilyNo(w.imei, "亲人$i", "1370000001$i", "0").blockingFirst()
        assertEquals("最多只能添加10个亲情号", model.addFamilyNo(w.imei, "多", "13711111111", "0").blockingFirst().msg)
        // Removing the first row frees one place, so the next refusal is for the duplicate
        // 13700000011, not for the count.
        w.b.table("familyNos").removeAt(0)
        assertEquals("该号码已添加", model.addFamilyNo(w.imei, "重", "13700000011", "0").blockingFirst().msg)
        // An imei with no device row is refused.
        assertEquals("设备不存在", model.addFamilyNo("999", "外", "13711111111", "0").blockingFirst().msg)
    }

    @Test fun visitPhoneSetsTheChosenNumber() {
        val a = open(VisitPhoneActivity::class.java) { VisitPhoneActivity.launch(it) }
        var rows = rows(a)
        assertEquals(listOf("13600000000", "13900000001"), rows.map { it.text(R.id.tv_phone) })
        // The member's current visit phone, the first row, starts out selected.
        assertTrue(rows[0].findViewById<View>(R.id.btn_set_default).isSelected)
        rows[1].tap(R.id.btn_set_default)
        assertEquals("设置成功", lastToast())
        assertEquals("13900000001", w.b.table("members").last()["visitPhone"])
        // Reads the rows again after the save, since the list may have been rebound.
        rows = rows(a)
        assertTrue(rows[1].findViewById<View>(R.id.btn_set_default).isSelected)
    }

    @Test fun switchingTheDeviceSetsItDefaultAndReturnsIt() {
        // Adds a second device that is not the default. The first device stays the default.
        w.device("860000000000002", 0)
        val a = open(SwitchDeviceActivity::class.java) { SwitchDeviceActivity.launch(it) }
        val rows = rows(a)
        rows[0].performClick(); idle() // the current device: nothing is sent
        assertEquals(null, lastToast())
        rows[1].performClick(); idle()
        assertEquals("设置成功", lastToast())
        // The defaults are swapped: the old device is now "0" and the new one "1".
        assertEquals(listOf("0", "1"), w.b.table("devices").map { it["isDefault"] })
        assertTrue(a.isFinishing)
        // The activity returns the chosen device as a serializable HomeMemberList with RESULT_OK,
        // and finishes.
        val result = shadowOf(a).resultIntent.getSerializableExtra("device_info") as HomeMemberList
        assertEquals("860000000000002", result.imei)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }
}
