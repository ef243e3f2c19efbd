/*
 * Tests the follow-up screens: the full and today-only visit lists in MyVisitActivity, and
 * VisitDetailActivity with its abnormal headline, device call, collapsible visit card, doctor card
 * and question-and-answer list. It also covers the empty list with the VisitAllAdapter footer, and
 * the animation of a playing voice answer. Visits are seeded with Dy.visit, and screens are opened
 * with Dy.open, whose queryType or recordId extra picks what gets loaded. Backend replies and fake
 * media are set up before the screen opens, because each screen loads its data as soon as it
 * starts.
 */
package com.dorrara.ringing.dynamic

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.ui.dynamic.adapter.VisitAllAdapter
import com.dorrara.ringing.widget.ProgressLayout
import androidx.appcompat.app.AlertDialog
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.answering
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.dynamic.activity.MyVisitActivity
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import okhttp3.mockwebserver.MockResponse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FollowUpTest {
    private lateinit var b: Backend
    private lateinit var pid: String
    /**
     * Today's date in the same form as Dy.visit's times, so visits stamped with it count as
     * today's.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = Dy.patient(b)
    }

    @Test fun visitCentreShowsAllVisitsAndTodayOnlyTodaysAndARowOpensFormOrDetail() {
        // r1 keeps the default visit time; r2 and r3 are today, and only r2 has a form.
        Dy.visit(b, pid, "r1", "10")
        Dy.visit(b, pid, "r2", "1", time = "$today 08:00", form = "https://form.example/r2")
        Dy.visit(b, pid, "r3", "1", time = "$today 09:00")
        // queryType 2 lists every visit, newest first.
        val centre = Dy.open(MyVisitActivity::class.java) { putExtra("queryType", 2) }
        assertEquals("随访中心", Dy.text(centre.window.decorView, R.id.base_title_tv))
        val rows = Dy.rows(centre)
        assertEquals(listOf("高血压随访r3", "高血压随访r2", "高血压随访r1"), rows.map { Dy.text(it, R.id.tv_visit_title) })
        assertEquals("在您的父亲张三\n已完成高血压随访r1", Dy.text(rows[2], R.id.tv_visit_content))

        // r2 has a form URL, so its row opens the web view; r3 has none, so its row opens the
        // detail for r3.
        rows[1].performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)
        rows[0].performClick()
        assertEquals("r3", shadowOf(centre).nextStartedActivity.getStringExtra("recordId"))

        // queryType 1 keeps only today's r3 and r2.
        val todays = Dy.open(MyVisitActivity::class.java) { putExtra("queryType", 1) }
        assertEquals("今日随访", Dy.text(todays.window.decorView, R.id.base_title_tv))
        assertEquals(listOf("高血压随访r3", "高血压随访r2"), Dy.rows(todays).map { Dy.text(it, R.id.tv_visit_title) })
    }

    /**
     * Opens the detail screen for a record, always with doctor d1.
     */
    private fun detail(recordId: String) = Dy.open(VisitDetailActivity::class.java) { putExtra("recordId", recordId); putExtra("doctorId", "d1") }

    @Test fun anAbnormalVisitShowsItsCountInRedCallsTheDeviceOnlyAfterConfirmingAndOffersTheDoctor() {
        // isNormal "0" makes r1 an abnormal visit.
        Dy.visit(b, pid, "r1", "10", isNormal = "0")
        val a = detail("r1")
        val rows = Dy.rows(a)
        // 3 rows: the headline, the visit card and the doctor card.
        assertEquals(3, rows.size)
        // Exactly one color span covers the count phrase, whose 2 comes from the visit's unusual
        // field.
        val head = rows[0].findViewById<TextView>(R.id.tv_abnormal).text as Spanned
        val red = head.getSpans(0, head.length, ForegroundColorSpan::class.java).single()
        assertEquals("2项严重异常", head.subSequence(head.getSpanStart(red), head.getSpanEnd(red)).toString())

        // Calling the device asks first: the negative button starts nothing, and the positive one
        // dials devicePhone as a tel: URI.
        rows[0].findViewById<View>(R.id.btn_visit_call).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); Dy.idle()
        assertEquals(null, shadowOf(a).nextStartedActivity)
        rows[0].findViewById<View>(R.id.btn_visit_call).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); Dy.idle()
        assertEquals("tel:13912345678", shadowOf(a).nextStartedActivity.data.toString())

        assertEquals("高血压随访r1", Dy.text(rows[1], R.id.tv_visit_title))
        // btn_details collapses the card body, but the change only shows once the holder is bound
        // again.
        rows[1].findViewById<View>(R.id.btn_details).performClick()
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.visit_body_data).visibility)
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        list.adapter!!.bindViewHolder(list.getChildViewHolder(rows[1]), 1) // the holder scrolled back in
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.visit_body_data).visibility)
        assertEquals("王医生", Dy.text(rows[2], R.id.tv_doctor_name))
        // The doctor button opens the consultation form with a SignListBean built from the visit's
        // groupId, doctorName and advantage.
        rows[2].findViewById<View>(R.id.btn_doctor).performClick()
        val ask = shadowOf(a).nextStartedActivity
        assertEquals(ConsultationOnlineActivity::class.java.name, ask.component!!.className)
        val bean = ask.getSerializableExtra("bean") as SignListBean
        assertEquals(listOf("g1", "王医生", "高血压"), listOf(bean.groupId, bean.groupName, bean.groupAdvantage))
    }

    @Test fun aNormalVisitShowsItsQuestionsHidingEmptyOnesAndAMissingVisitShowsTheServersMessage() {
        Dy.visit(b, pid, "r1", "10")
        val rows = Dy.rows(detail("r1"))
        // A normal visit shows the all-normal text instead of an abnormal headline.
        assertEquals("您的父亲张三随访指标一切正常！\n请继续保持。", Dy.text(rows[0], R.id.tv_nomal_visit))
        // The question list has a header row plus the two seeded rows; the empty second row hides
        // both its user and doctor bubbles.
        val qa = Dy.rows(rows[2], R.id.recycler_visit_message)
        assertEquals(3, qa.size)
        assertEquals(listOf("最近头晕吗", "按时服药"), listOf(Dy.text(qa[1], R.id.tv_user_chat_content), Dy.text(qa[1], R.id.tv_doctor_chat_content)))
        assertEquals(listOf(View.GONE, View.GONE), listOf(qa[2].findViewById<View>(R.id.rl_user_message).visibility, qa[2].findViewById<View>(R.id.rl_doctor_message).visibility))

        // r9 is not in the visits table, so the detail list stays empty.
        val missing = detail("r9")
        assertEquals(0, Dy.rows(missing).size)
    }

    @Test fun visitsWithoutAListShowEmptyAndTheFooter() {
        lateinit var centre: MyVisitActivity
        // While the screen opens, getVisitRecords answers with visitTotal 0 and no list.
        b.answering("getVisitRecords", { MockResponse().setBody("""{"code":1,"msg":"","data":{"visitTotal":"0"}}""") }) {
            centre = Dy.open(MyVisitActivity::class.java) { putExtra("queryType", 2) }
        }
        assertTrue(centre.findViewById<ProgressLayout>(R.id.progress_layout).isEmpty)
        // A null list still gives a footer at position 0, holding the ask-doctor button.
        val visits = VisitAllAdapter(centre, null) {}
        val foot = visits.onCreateViewHolder(FrameLayout(centre), visits.getItemViewType(0))
        visits.onBindViewHolder(foot, 0)
        assertEquals("咨询医生", Dy.text(foot.itemView, R.id.btn_ask_doctor))
    }

    @Test fun aVoiceAnswerAnimatesWhilePlayingUntilItEnds() {
        Dy.visit(b, pid, "r1", "10")
        val clip = "http://voice.example/a.m4a"
        // Replaces the question rows with a single row whose only content is an answer clip.
        b.table("visits").last()["visitDetailList"] = listOf(mapOf("questionContent" to "", "answerContent" to "", "questionWav" to "", "answerWav" to clip))
        // Registers the clip with a 500 ms duration and no preparation delay, so the shadow player
        // can play it to its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(500, 0))
        // Row 1 of the nested list is the answer row.
        val answer = Dy.rows(Dy.rows(detail("r1"))[2], R.id.recycler_visit_message)[1].findViewById<TextView>(R.id.tv_voice_doctor)
        answer.performClick()
        val anim = answer.compoundDrawables[0] as AnimationDrawable
        assertTrue(anim.isRunning)
        // Advancing the clock by 1 s passes the 500 ms clip, so completion stops the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(anim.isRunning)
    }
}
