package com.dorrara.ringing.dynamic

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.dynamic.DynamicFragment
import com.dorrara.ringing.ui.dynamic.fragment.RemindFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemindTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = Dy.patient(b)
    }

    private fun remindersTab(): Pair<DynamicFragment, () -> RemindFragment> {
        val tab = DynamicFragment()
        val a = Dy.host(tab)
        a.findViewById<ViewPager>(R.id.view_pager).currentItem = 2; Dy.idle()
        return tab to { tab.childFragmentManager.fragments.first { it is RemindFragment } as RemindFragment }
    }

    @Test fun remindersArePagedAndTappingAnUnreadOneMarksItReadOnceOnly() {
        val user = b.table("users").single()["userId"]
        repeat(12) {
            b.table("reminders").add(mutableMapOf("messageId" to "m$it", "userId" to user, "patientId" to pid, "messageTypeName" to "血压异常",
                "content" to "收缩压${150 + it}", "isRead" to if (it == 11) "1" else "0", "isAbnormal" to "1", "gmtCreate" to "2026-01-%02d 08:00".format(it + 1)))
        }
        val (_, remind) = remindersTab()
        var rows = Dy.rows(remind().requireView())
        assertEquals(10, rows.size)
        assertEquals(listOf("血压异常", "收缩压161"), listOf(Dy.text(rows[0], R.id.tv_remind_title), Dy.text(rows[0], R.id.tv_remind_content)))
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.remind_new_message).visibility)

        val asked = b.server.requestCount
        rows[0].performClick(); Dy.idle()
        assertEquals(asked, b.server.requestCount)
        rows[1].performClick(); Dy.idle()
        assertEquals("1", b.table("reminders").first { it["messageId"] == "m10" }["isRead"])
        assertEquals(View.GONE, Dy.rows(remind().requireView())[1].findViewById<View>(R.id.remind_new_message).visibility)

        remind().getListData(false)
        rows = Dy.rows(remind().requireView())
        assertEquals("收缩压150", Dy.text(rows[11], R.id.tv_remind_content))
    }

    @Test fun noRemindersShowsTheirEmptyText() {
        val (_, remind) = remindersTab()
        assertTrue(Dy.shows(remind().requireView(), "暂无提醒消息"))
    }
}
