package com.dorrara.ringing.dynamic

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.dynamic.DynamicFragment
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.dynamic.activity.MyVisitActivity
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.dynamic.fragment.VisitFragment
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.flyco.tablayout.SlidingTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FollowUpTest {
    private lateinit var b: Backend
    private lateinit var pid: String
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = Dy.patient(b)
    }

    /** A visit the doctor recorded: 3 blood-pressure fields (one abnormal) and two question rows, the second empty. */
    private fun visit(recordId: String, status: String, isNormal: String = "1", time: String = "2026-01-05 10:00", form: String = "") =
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

    @Test fun dynamicTabHasThreeTabsAndFollowUpsShowTheChartTheVisitsAndTheFooter() {
        visit("r1", "10", time = "2026-01-05 10:00")
        visit("r2", "1", time = "2026-01-06 10:00", form = "https://form.example/r2")
        b.table("visitReports").add(mutableMapOf("patientId" to pid, "visitRecordId" to "r1", "visitDate" to "01-05", "normalNum" to 3, "abnormalNum" to 1))
        b.table("visitReports").add(mutableMapOf("patientId" to pid, "visitRecordId" to "r0", "visitDate" to "01-01", "normalNum" to 2, "abnormalNum" to 2))
        val tab = DynamicFragment()
        val a = Dy.host(tab)
        val tabs = a.findViewById<SlidingTabLayout>(R.id.tab_layout)
        assertEquals(listOf("咨询", "随访", "提醒"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        assertEquals(View.GONE, a.findViewById<View>(R.id.toolbar_back).visibility)

        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 1; Dy.idle()
        val page = tab.childFragmentManager.fragments.first { it is VisitFragment }.requireView()
        val rows = Dy.rows(page)
        assertEquals(4, rows.size)
        assertEquals(listOf("2", "3", "62%"), listOf(R.id.tv_visit_num, R.id.tv_abnormal_num, R.id.tv_index_num).map { Dy.text(rows[0], it) })
        assertEquals(listOf("高血压随访r2", "高血压随访r1"), listOf(Dy.text(rows[1], R.id.tv_visit_title), Dy.text(rows[2], R.id.tv_visit_title)))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rows[1].findViewById<View>(R.id.tv_new).visibility, rows[1].findViewById<View>(R.id.tv_look_details).visibility))
        assertTrue(Dy.shows(rows[2], "血压") && Dy.shows(rows[2], "收缩压150") && Dy.shows(rows[2], "舒张压90") && !Dy.shows(rows[2], "心率70"))

        rows[1].findViewById<View>(R.id.btn_details).performClick()
        assertEquals("https://form.example/r2", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        rows[2].findViewById<View>(R.id.btn_details).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(listOf(VisitDetailActivity::class.java.name, "r1", "d1"), listOf(detail.component!!.className, detail.getStringExtra("recordId"), detail.getStringExtra("doctorId")))
        rows[3].findViewById<View>(R.id.btn_ask_doctor).performClick()
        assertEquals(SignListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        rows[3].findViewById<View>(R.id.btn_year_report).performClick()
        assertEquals("正在开发中，敬请期待！！！", Dy.toast())
    }

    @Test fun visitCentreShowsAllVisitsAndTodayOnlyTodaysAndARowOpensFormOrDetail() {
        visit("r1", "10")
        visit("r2", "1", time = "$today 08:00", form = "https://form.example/r2")
        visit("r3", "1", time = "$today 09:00")
        val centre = Dy.open(MyVisitActivity::class.java) { putExtra("queryType", 2) }
        assertEquals("随访中心", Dy.text(centre.window.decorView, R.id.base_title_tv))
        val rows = Dy.rows(centre)
        assertEquals(listOf("高血压随访r3", "高血压随访r2", "高血压随访r1"), rows.map { Dy.text(it, R.id.tv_visit_title) })
        assertEquals("在您的父亲张三\n已完成高血压随访r1", Dy.text(rows[2], R.id.tv_visit_content))

        rows[1].performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)
        rows[0].performClick()
        assertEquals("r3", shadowOf(centre).nextStartedActivity.getStringExtra("recordId"))

        val todays = Dy.open(MyVisitActivity::class.java) { putExtra("queryType", 1) }
        assertEquals("今日随访", Dy.text(todays.window.decorView, R.id.base_title_tv))
        assertEquals(listOf("高血压随访r3", "高血压随访r2"), Dy.rows(todays).map { Dy.text(it, R.id.tv_visit_title) })
    }

    private fun detail(recordId: String) = Dy.open(VisitDetailActivity::class.java) { putExtra("recordId", recordId); putExtra("doctorId", "d1") }

    @Test fun anAbnormalVisitShowsItsCountInRedCallsTheDeviceOnlyAfterConfirmingAndOffersTheDoctor() {
        visit("r1", "10", isNormal = "0")
        val a = detail("r1")
        val rows = Dy.rows(a)
        assertEquals(3, rows.size)
        val head = rows[0].findViewById<TextView>(R.id.tv_abnormal).text as Spanned
        val red = head.getSpans(0, head.length, ForegroundColorSpan::class.java).single()
        assertEquals("2项严重异常", head.subSequence(head.getSpanStart(red), head.getSpanEnd(red)).toString())

        rows[0].findViewById<View>(R.id.btn_visit_call).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(null, shadowOf(a).nextStartedActivity)
        rows[0].findViewById<View>(R.id.btn_visit_call).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("tel:13912345678", shadowOf(a).nextStartedActivity.data.toString())

        assertEquals("高血压随访r1", Dy.text(rows[1], R.id.tv_visit_title))
        rows[1].findViewById<View>(R.id.btn_details).performClick()
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.visit_body_data).visibility)
        assertEquals("王医生", Dy.text(rows[2], R.id.tv_doctor_name))
        rows[2].findViewById<View>(R.id.btn_doctor).performClick()
        val ask = shadowOf(a).nextStartedActivity
        assertEquals(ConsultationOnlineActivity::class.java.name, ask.component!!.className)
        val bean = ask.getSerializableExtra("bean") as SignListBean
        assertEquals(listOf("g1", "王医生", "高血压"), listOf(bean.groupId, bean.groupName, bean.groupAdvantage))
    }

    @Test fun aNormalVisitShowsItsQuestionsHidingEmptyOnesAndAMissingVisitShowsTheServersMessage() {
        visit("r1", "10")
        val rows = Dy.rows(detail("r1"))
        assertEquals("您的父亲张三随访指标一切正常！\n请继续保持。", Dy.text(rows[0], R.id.tv_nomal_visit))
        val qa = Dy.rows(rows[2], R.id.recycler_visit_message)
        assertEquals(3, qa.size)
        assertEquals(listOf("最近头晕吗", "按时服药"), listOf(Dy.text(qa[1], R.id.tv_user_chat_content), Dy.text(qa[1], R.id.tv_doctor_chat_content)))
        assertEquals(listOf(View.GONE, View.GONE), listOf(qa[2].findViewById<View>(R.id.rl_user_message).visibility, qa[2].findViewById<View>(R.id.rl_doctor_message).visibility))

        val missing = detail("r9")
        assertTrue(Dy.shows(missing.window.decorView, "随访记录不存在"))
    }
}
