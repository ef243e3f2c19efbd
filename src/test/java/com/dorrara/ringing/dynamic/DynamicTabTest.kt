/*
 * Tests the dynamic tab fragment hosted in a themed AppCompatActivity: its three tab titles, the
 * follow-up page with its summary, visit rows and footer, and the reminder page with paging and
 * read marking. A page is chosen by setting the ViewPager's current item and idling, and only
 * after that is its child fragment found by type in the tab's childFragmentManager. The last tests
 * compare Backend request counts to check that a refresh event reloads the same amount after the
 * host restarts, and that tapping an already-read reminder sends nothing.
 */
package com.dorrara.ringing.dynamic

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.dynamic.DynamicFragment
import com.dorrara.ringing.ui.dynamic.fragment.RemindFragment
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.dynamic.fragment.VisitFragment
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.flyco.tablayout.SlidingTabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicTabTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    /**
     * No doctor group is added here; each test seeds the visits and reminders it needs.
     */
    @Before fun setUp() {
        b = TestSupport.backend()
        pid = Dy.patient(b)
    }

    @Test fun dynamicTabHasThreeTabsAndFollowUpsShowTheChartTheVisitsAndTheFooter() {
        // r1 has status "10" and r2 has status "1" with a later time and a form URL.
        Dy.visit(b, pid, "r1", "10", time = "2026-01-05 10:00")
        Dy.visit(b, pid, "r2", "1", time = "2026-01-06 10:00", form = "https://form.example/r2")
        // The summary is built from these two reports: abnormal 1 + 2 = 3, and normal 3 + 2 = 5 of
        // 8 fields, 62.5%, shown as 62%; r0 has no row in the visits table.
        b.table("visitReports").add(mutableMapOf("patientId" to pid, "visitRecordId" to "r1", "visitDate" to "01-05", "normalNum" to 3, "abnormalNum" to 1))
        b.table("visitReports").add(mutableMapOf("patientId" to pid, "visitRecordId" to "r0", "visitDate" to "01-01", "normalNum" to 2, "abnormalNum" to 2))
        val tab = DynamicFragment()
        val a = Dy.host(tab)
        val tabs = a.findViewById<SlidingTabLayout>(R.id.tab_layout)
        assertEquals(listOf("咨询", "随访", "提醒"), (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        // Hosted as a tab, the fragment hides its back button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.toolbar_back).visibility)

        // Item 1 is the follow-up page; idling lets the ViewPager create it and load its data.
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 1; Dy.idle()
        val page = tab.childFragmentManager.fragments.first { it is VisitFragment }.requireView()
        val rows = Dy.rows(page)
        // 4 rows: the summary header, the two visits and the footer.
        assertEquals(4, rows.size)
        assertEquals(listOf("2", "3", "62%"), listOf(R.id.tv_visit_num, R.id.tv_abnormal_num, R.id.tv_index_num).map { Dy.text(rows[0], it) })
        // Visits are newest first, so r2 with the later time comes before r1.
        assertEquals(listOf("高血压随访r2", "高血压随访r1"), listOf(Dy.text(rows[1], R.id.tv_visit_title), Dy.text(rows[2], R.id.tv_visit_title)))
        // r2 (status "1") shows the new marker and hides look-details.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rows[1].findViewById<View>(R.id.tv_new).visibility, rows[1].findViewById<View>(R.id.tv_look_details).visibility))
        // r1's card shows its target name and its first two fields, but not the third.
        assertTrue(Dy.shows(rows[2], "血压") && Dy.shows(rows[2], "收缩压150") && Dy.shows(rows[2], "舒张压90") && !Dy.shows(rows[2], "心率70"))

        // A row with a form URL opens it as the "url" extra; a row without one opens
        // VisitDetailActivity with its record and doctor ids.
        rows[1].findViewById<View>(R.id.btn_details).performClick()
        assertEquals("https://form.example/r2", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        rows[2].findViewById<View>(R.id.btn_details).performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(listOf(VisitDetailActivity::class.java.name, "r1", "d1"), listOf(detail.component!!.className, detail.getStringExtra("recordId"), detail.getStringExtra("doctorId")))
        // The footer's ask-doctor button opens the signed-doctor list, and the yearly report
        // button only shows a toast.
        rows[3].findViewById<View>(R.id.btn_ask_doctor).performClick()
        assertEquals(SignListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        rows[3].findViewById<View>(R.id.btn_year_report).performClick()
        assertEquals("正在开发中，敬请期待！！！", Dy.toast())
    }

    /**
     * Hosts a new tab on the reminders page (item 2) and returns it with a lookup that searches
     * the child fragments each time it is called.
     */
    private fun remindersTab(): Pair<DynamicFragment, () -> RemindFragment> {
        val tab = DynamicFragment()
        val a = Dy.host(tab)
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 2; Dy.idle()
        return tab to { tab.childFragmentManager.fragments.first { it is RemindFragment } as RemindFragment }
    }

    @Test fun remindersArePagedAndTappingAnUnreadOneMarksItReadOnceOnly() {
        val user = b.table("users").single()["userId"]
        // Twelve reminders m0 to m11, each created later than the one before; only m11 is already
        // read.
        repeat(12) {
            b.table("reminders").add(mutableMapOf("messageId" to "m$it", "userId" to user, "patientId" to pid, "messageTypeName" to "血压异常",
                "content" to "收缩压${150 + it}", "isRead" to if (it == 11) "1" else "0", "isAbnormal" to "1", "gmtCreate" to "2026-01-%02d 08:00".format(it + 1)))
        }
        val (_, remind) = remindersTab()
        var rows = Dy.rows(remind().requireView())
        assertEquals(10, rows.size)
        // Newest first, so m11 (150 + 11 = 161) heads the list.
        assertEquals(listOf("血压异常", "收缩压161"), listOf(Dy.text(rows[0], R.id.tv_remind_title), Dy.text(rows[0], R.id.tv_remind_content)))
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.remind_new_message).visibility)

        // Tapping the already-read m11 must send no request, so the request count must not change.
        val asked = b.server.requestCount
        rows[0].performClick(); Dy.idle()
        assertEquals(asked, b.server.requestCount)
        // m10 is unread: tapping it marks it read on the server, and the reloaded row hides its
        // new-message dot.
        rows[1].performClick(); Dy.idle()
        assertEquals("1", b.table("reminders").first { it["messageId"] == "m10" }["isRead"])
        assertEquals(View.GONE, Dy.rows(remind().requireView())[1].findViewById<View>(R.id.remind_new_message).visibility)

        // Loading the next page appends the last two, so the oldest, m0 with 150, ends up at index
        // 11.
        remind().getListData(false)
        rows = Dy.rows(remind().requireView())
        assertEquals("收缩压150", Dy.text(rows[11], R.id.tv_remind_content))
    }

    @Test fun oneRefreshReloadsTheListsOnceHoweverOftenTheTabCameBack() {
        // Built by hand instead of with Dy.host, so the controller is kept and the host can be
        // paused, stopped and restarted.
        val c = Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }.setup()
        val tab = DynamicFragment()
        c.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        c.get().findViewById<ViewPager>(R.id.view_pager).currentItem = 2; Dy.idle()
        // Counts the requests that one refresh_dynamic_data post causes.
        fun reloads(): Int {
            val asked = b.server.requestCount
            LiveEventBus.get().with("refresh_dynamic_data").postValue("refresh_dynamic"); Dy.idle()
            return b.server.requestCount - asked
        }
        val once = reloads()
        // After two restarts, one refresh must cost the same number of requests as before them.
        repeat(2) { c.pause().stop().restart().start().resume(); Dy.idle() }
        assertEquals(once, reloads())
    }

    /**
     * With no reminders seeded, the page shows its empty-list text.
     */
    @Test fun noRemindersShowsTheirEmptyText() {
        val (_, remind) = remindersTab()
        assertTrue(Dy.shows(remind().requireView(), "暂无提醒消息"))
    }
}
