/*
 * Robolectric tests for the recovery-plan and hospital-service screens. Each test seeds backend
 * tables directly on a fresh HomeWorld, opens the screen through its launch helper and checks
 * laid-out rows, started intents, dialogs, toasts and the backend rows the app changed. A warned
 * plan item must open a risk dialog instead of its web page, and giving it up must update both its
 * status and the remaining-items count.
 */
package com.dorrara.ringing.home

import android.app.Dialog
import android.widget.TextView
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.ui.home.activity.HospitalServiceActivity
import com.dorrara.ringing.ui.home.activity.RecoveryPlanActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HospitalCardsTest {
    private lateinit var w: HomeWorld

    @Before fun setUp() { w = HomeWorld() }

    /**
     * Builds one plan item. isWarning 1 should lead to the risk dialog, while 0 opens h5Url.
     * status "0" counts as unfinished, as the header count below shows.
     */
    private fun project(id: String, name: String, warning: Int) = mutableMapOf<String, Any?>("projectId" to id, "planId" to "p1",
        "planDate" to "2026-12-13", "stage" to "第一阶段", "stageDay" to "第3天", "projectName" to name, "status" to "0",
        "isWarning" to warning, "warning" to "术后出血时勿做", "h5Url" to "http://h5/$id")

    @Test fun recoveryPlanWarnsOnARiskyItemAndGivesItUp() {
        w.b.table("plans").add(mutableMapOf("planId" to "p1", "patientId" to w.pid, "planName" to "膝关节康复"))
        w.b.table("planProjects").addAll(listOf(project("a", "抬腿练习", 1), project("b", "散步", 0)))
        val a = open(RecoveryPlanActivity::class.java) { RecoveryPlanActivity.launch(it, "p1") }
        var rows = rows(a)
        // Row 0 is a header whose hint counts unfinished items: both seeded items have status "0",
        // so it reads 2.
        assertEquals("您还有2项未完成，继续加油！", rows[0].text(R.id.tv_recovery_hint))
        // withText finds the label, and its parent is the row view that takes the click.
        rows[1].withText("散步")!!.let { (it.parent as android.view.View).performClick() }; idle()
        assertEquals(WebViewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        rows[1].withText("抬腿练习")!!.let { (it.parent as android.view.View).performClick() }; idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("风险警告", (dialog.window!!.decorView.withText("风险警告") as TextView).text)
        // The first started intent was already consumed by the assert above, so null here means
        // the warned item started no screen.
        assertNull(shadowOf(a).nextStartedActivity)
        dialog.window!!.decorView.withText("放弃该项目")!!.performClick(); idle()
        assertEquals("放弃成功", lastToast())
        // Giving up writes status "2" to the first seeded item. After a fresh layout the header
        // count falls from 2 to 1.
        assertEquals("2", w.b.table("planProjects")[0]["status"])
        assertEquals("您还有1项未完成，继续加油！", rows(a)[0].text(R.id.tv_recovery_hint))
    }

    @Test fun hospitalServiceListsRecordsAndOpensNoticeAndReport() {
        // Record factory. recordType picks the row kind, and both h5Url fields are empty, so a row
        // that needs a web page has no URL.
        val rec = { id: String, type: String -> mutableMapOf<String, Any?>("recordId" to id, "patientId" to w.pid, "hospitalId" to "h1",
            "recordType" to type, "isRead" to 1, "physicalItems" to "血常规", "physicalSpace" to "二楼检验科", "physicalTime" to "2026-12-20 08:00",
            "physicalAttention" to "空腹", "reportDiagnostics" to "正常", "reportDoctor" to "李医生", "checkDoctor" to "王医生",
            "reportTime" to "2026-12-21", "h5UrlBefore" to "", "h5UrlAfter" to "") }
        w.b.table("hospitalRecords").addAll(listOf(rec("r1", "0"), rec("r2", "1"), rec("r3", "2")))
        val a = open(HospitalServiceActivity::class.java) { HospitalServiceActivity.launch(it, "h1") }
        val rows = rows(a)
        assertEquals(3, rows.size)
        rows[2].performClick(); idle() // a page without its URL does nothing
        assertNull(shadowOf(a).nextStartedActivity)
        // A type "0" row shows the check detail inside the same screen and flips the backend
        // record's isRead from 1 to 0.
        rows[0].performClick(); idle()
        assertEquals("检查项目：血常规", a.window.decorView.text(R.id.tv_check_title))
        assertEquals("空腹", a.window.decorView.text(R.id.tv_check_care))
        assertEquals(0, w.b.table("hospitalRecords")[0]["isRead"])
        a.onBackPressed(); idle() // back on the list, its rows are still there
        assertEquals(3, rows(a).size)
        // A type "1" row shows a report. The sex comes from the member bound in HomeWorld, whose
        // gender 1 displays as "男".
        rows(a)[1].performClick(); idle()
        val root = a.window.decorView
        assertEquals("男", root.text(R.id.tv_user_sex))
        assertEquals("李医生", root.text(R.id.tv_doctor_report))
    }
}
