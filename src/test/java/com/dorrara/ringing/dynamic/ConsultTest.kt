/*
 * Drives the consultation screens under Robolectric against a stub Backend: starting a
 * consultation for a doctor group, listing the user's consultations in pages, and chatting over a
 * WebSocket with text, video, picture and voice messages. setUp gives each test a fresh Backend, a
 * logged-in current patient and the group g1. Each test then acts on real activities and checks
 * both the views and the rows the Backend stored. Chat tests open ConsultationDetailActivity
 * through openChat, which waits until the default WebSocketHandler reports a connection.
 * closeSocket destroys that handler after every test, so no socket carries over into the next one.
 */
package com.dorrara.ringing.dynamic

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.jzvd.JzvdStd
import com.dorrara.mediakit.play.VideoPlayActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.fetch
import com.dorrara.ringing.start.settleUntil
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.Dynamic
import com.dorrara.ringing.ui.dynamic.activity.AnswerOnlineActivity
import com.dorrara.ringing.ui.dynamic.activity.ConsultationDetailActivity
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import com.dorrara.ringing.ui.dynamic.fragment.AnswersFragment
import com.dorrara.ringing.ui.dynamic.fragment.ConsultationDetailFragment
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhangke.websocket.WebSocketHandler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConsultTest {
    /**
     * The stub server for the current test; its tables are read to check what the app sent.
     */
    private lateinit var b: Backend
    /**
     * patientId of the family member that setUp made current; consultations and chat messages sent
     * by the app are expected to carry it as fromUserId.
     */
    private lateinit var pid: String

    /**
     * The order is needed: Dy.patient logs in before binding the member, and group g1 must exist
     * before any consultation names it.
     */
    @Before fun setUp() {
        b = TestSupport.backend()
        pid = Dy.patient(b)
        Dy.group(b)
    }

    /**
     * Releases the default socket handler that chat tests open but do not all destroy; the safe
     * call covers tests that never opened one.
     */
    @After fun closeSocket() {
        WebSocketHandler.getDefault()?.destroy()
    }

    /**
     * Opens the consultation form for the given group, passed as the serializable extra "bean".
     */
    private fun ask(bean: SignListBean) = Dy.open(ConsultationOnlineActivity::class.java) { putExtra("bean", bean) }

    @Test fun startsAConsultationOnlyWithTitleAndDescriptionThenOpensTheChat() {
        val a = ask(SignListBean(groupId = "g1", groupName = "王医生团队", departmentName = "心内科"))
        assertEquals("王医生团队", Dy.text(a.window.decorView, R.id.tv_doctor_name))
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_doctor).visibility)
        // Records whatever is posted on refresh_answer_data while the form is alive, so the test
        // can see that a successful submit tells the consultation list to reload.
        var refreshed: Any? = null
        LiveEventBus.get().with("refresh_answer_data").observe(a, Observer { refreshed = it })

        // The title is checked before the description, and each refusal is shown as a toast
        // without calling the server.
        a.findViewById<View>(R.id.btn_sign).performClick()
        assertEquals("您咨询的问题不能为空！！！", Dy.toast())
        a.findViewById<EditText>(R.id.tv_ask_title).setText("血压偏高")
        a.findViewById<View>(R.id.btn_sign).performClick()
        assertEquals("详细描述不能为空！！！", Dy.toast())
        assertTrue(b.table("consults").isEmpty())

        a.findViewById<EditText>(R.id.et_content).setText("最近一周血压160")
        // idle() runs the main looper, so the server reply and the navigation that follows are
        // processed before the checks.
        a.findViewById<View>(R.id.btn_sign).performClick(); Dy.idle()
        val row = b.table("consults").single()
        // The stored row combines the typed text with the current patient and the group name taken
        // from the bean.
        assertEquals(listOf("血压偏高", "最近一周血压160", pid, "王医生团队"), listOf(row["title"], row["description"], row["fromUserId"], row["toGroupName"]))
        assertEquals("refresh_answer", refreshed)
        // On success the form opens the chat for the new session and finishes itself.
        val chat = shadowOf(a).nextStartedActivity
        assertEquals(ConsultationDetailActivity::class.java.name, chat.component!!.className)
        assertEquals(row["sessionId"], (chat.getSerializableExtra("chatData") as ChildData).sessionId)
        assertTrue(a.isFinishing)
    }

    /**
     * g9 is not in the groups table, so the server refuses; the form shows the server's message as
     * a toast and stays open.
     */
    @Test fun aConsultationWithAGroupThatIsGoneIsRefusedWithTheServersMessage() {
        val a = ask(SignListBean(groupId = "g9"))
        a.findViewById<EditText>(R.id.tv_ask_title).setText("血压偏高")
        a.findViewById<EditText>(R.id.et_content).setText("最近一周血压160")
        a.findViewById<View>(R.id.btn_sign).performClick(); Dy.idle()
        assertEquals("医生团队不存在", Dy.toast())
        assertTrue(!a.isFinishing && b.table("consults").isEmpty())
    }

    @Test fun listsMyConsultationsNewestFirstInPagesAndOpensOne() {
        val a = Dy.open(AnswerOnlineActivity::class.java)
        assertTrue(Dy.shows(a.window.decorView, "暂无咨询信息"))
        // The twelve consultations are created through the API while the list is already open, so
        // the list only sees them after the refresh event is posted.
        repeat(12) { Dy.consult(pid, "问题$it") }
        LiveEventBus.get().with("refresh_answer_data").postValue("refresh_answer"); Dy.idle()
        // The first page holds 10 rows, newest first, so the last one created (index 11) is on
        // top.
        assertEquals(10, Dy.rows(a).size)
        assertEquals("问题11", Dy.text(Dy.rows(a)[0], R.id.tv_illness_state))
        assertEquals("王医生团队", Dy.text(Dy.rows(a)[0], R.id.tv_doctor_name))

        (a.supportFragmentManager.fragments.single() as AnswersFragment).getListData(false)
        // getListData(false) above asks for the next page and appends it: 10 + 2 = 12 rows, with
        // the oldest consultation at index 11.
        val rows = Dy.rows(a)
        assertEquals(12, rows.size)
        rows[11].performClick()
        val chat = shadowOf(a).nextStartedActivity.getSerializableExtra("chatData") as ChildData
        assertEquals("问题0", chat.title)
    }

    /**
     * Builds and shows the chat for a consultation, then waits until the socket is connected, so
     * sends and pushes in the test go over a live socket; the caller gets the controller and can
     * drive its lifecycle.
     */
    private fun openChat(c: ChildData): ActivityController<ConsultationDetailActivity> {
        val controller = Robolectric.buildActivity(ConsultationDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ConsultationDetailActivity::class.java).putExtra("chatData", c)).setup()
        settleUntil { WebSocketHandler.getDefault()?.isConnect() == true }
        return controller
    }

    /**
     * Row 0 is the load-more header, so messages start at index 1.
     */
    private fun chatRows(a: Activity) = Dy.rows(a, R.id.recycler_chat)

    @Test fun chatShowsHistorySendsAndReceivesOverTheSocketAndKeepsWhatWasSent() {
        val c = Dy.consult(pid)
        // The doctor's greeting is added before the chat opens, so it has to arrive as history.
        Dynamic.push(b, c.sessionId, "您好，请描述症状")
        val controller = openChat(c)
        val a = controller.get()
        assertEquals("您好，请描述症状", Dy.text(chatRows(a)[1], R.id.tv_receive_content))
        assertEquals("头晕", Dy.text(a.window.decorView, R.id.tv_question_title))
        assertEquals("8:00-17:00", Dy.text(a.window.decorView, R.id.tv_service_time))
        // The patient-detail panel opens from its button and closes when its background is tapped.
        a.findViewById<View>(R.id.btn_open_patient_detail).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.layout_detail_answer).visibility)
        a.findViewById<View>(R.id.layout_bg).performClick()
        assertEquals(View.GONE, a.findViewById<View>(R.id.layout_detail_answer).visibility)

        a.findViewById<EditText>(R.id.et_chat_content).setText("头晕三天了")
        a.findViewById<View>(R.id.btn_chat_send).performClick()
        // Sending goes through the socket and finishes later, so the test waits until the Backend
        // holds this patient's message.
        settleUntil { b.table("chats").any { it["content"] == "头晕三天了" && it["fromUserId"] == pid } }
        Dynamic.push(b, c.sessionId, "建议测量血压")
        // 4 rows are the header, the greeting, the sent text and the reply pushed after sending,
        // which arrives live.
        settleUntil { chatRows(a).size == 4 }
        assertEquals("头晕三天了", Dy.text(chatRows(a)[2], R.id.tv_send_content))
        assertEquals("建议测量血压", Dy.text(chatRows(a)[3], R.id.tv_receive_content))
        // Destroying the activity also destroys the default socket handler, as the null check
        // confirms.
        controller.pause().stop().destroy()
        assertNull(WebSocketHandler.getDefault())

        // Reopening rebuilds everything from history, including the patient's own message, which
        // shows that sent messages are stored on the server and not only shown on the screen.
        val again = openChat(c).get()
        assertEquals(listOf("您好，请描述症状", "头晕三天了", "建议测量血压"),
            chatRows(again).drop(1).map { Dy.text(it, if (it.findViewById<View>(R.id.tv_send_content) != null) R.id.tv_send_content else R.id.tv_receive_content) })
    }

    /**
     * Thirteen messages are more than one page, so the first load shows only the newest 10.
     */
    @Test fun olderMessagesLoadWhenTheTopIsReachedUntilNoneAreLeft() {
        val c = Dy.consult(pid)
        repeat(13) { Dynamic.push(b, c.sessionId, "消息$it") }
        val a = openChat(c).get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_chat)
        // 10 messages plus the header make 11 items.
        assertEquals(11, rv.adapter!!.itemCount)
        // chatRows lays the list out 20000 pixels tall, so the top is reached and the older 3
        // load: 13 + 1 = 14 items, with the oldest at index 1.
        val rows = chatRows(a)
        assertEquals(14, rv.adapter!!.itemCount)
        assertEquals("消息0", Dy.text(chatRows(a)[1], R.id.tv_receive_content))
        // With nothing older left, the header shows its end view.
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.load_more_load_end_view).visibility)
    }

    @Test fun aPickedVideoIsUploadedAndSentAndAVideoWithItsThumbnailPlaysWhenTapped() {
        val c = Dy.consult(pid)
        // A received video message (contentType "4") that has a thumbnail URL.
        Dynamic.push(b, c.sessionId, "http://video.example/v.mp4", "4", "http://video.example/v.jpg")
        val a = openChat(c).get()
        // Writes a 256-byte file into the cache dir to return as the picker's result.
        val clip = File(a.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(256) { it.toByte() }) }
        a.findViewById<View>(R.id.btn_chat_video).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals("video/*", pick.intent.type)
        // Returning the file URI starts the upload; the chat row then holds the uploaded file's
        // URL under the Backend's files path.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        settleUntil { b.table("chats").any { it["contentType"] == "4" && it["fromUserId"] == pid } }
        assertEquals("${b.url}files/${b.table("files").last()["name"]}", b.table("chats").last()["content"])
        assertTrue(b.table("files").last()["name"].toString().endsWith(".mp4"))

        // Tapping the received video opens the player with its URL, its thumbnail and autoplay on.
        chatRows(a)[1].findViewById<View>(R.id.iv_chat_receive_content).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(listOf("http://video.example/v.mp4", "http://video.example/v.jpg", true),
            listOf(play.getStringExtra("url"), play.getStringExtra("videoThumbnail"), play.getBooleanExtra("autoPlay", false)))
        // Starting VideoPlayActivity with that same intent checks that the player gets the URL.
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, play).setup().get()
        assertEquals("http://video.example/v.mp4", player.findViewById<JzvdStd>(R.id.jz_video).jzDataSource.currentUrl.toString())
    }

    @Test fun aPictureIsUploadedAndSentAndAVideoWithoutThumbnailIsNotPlayed() {
        val c = Dy.consult(pid)
        // The same video but with no thumbnail, so tapping it must start nothing.
        Dynamic.push(b, c.sessionId, "http://video.example/v.mp4", "4")
        val a = openChat(c).get()
        chatRows(a)[1].findViewById<View>(R.id.iv_chat_receive_content).performClick()
        assertNull(shadowOf(a).nextStartedActivity)

        val photo = File(a.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        a.findViewById<View>(R.id.btn_chat_picture).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals("image/*", pick.intent.type)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // contentType "3" marks a picture message.
        settleUntil { b.table("chats").any { it["contentType"] == "3" } }
        assertArrayEquals(photo.readBytes(), fetch(b.table("chats").last()["content"].toString())) // served back, so the chat can show it
    }

    @Test fun holdingTheVoiceButtonRecordsAndReleasingItSendsTheClipWithItsLength() {
        val a = openChat(Dy.consult(pid)).get()
        // RECORD_AUDIO is granted before the touch, since the button records only with that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val voice = a.findViewById<TextView>(R.id.btn_chat_voice)
        // Pressing starts recording, and the button text changes to the release prompt.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertEquals(a.getString(R.string.dynamic_chat_voice_release), voice.text.toString())
        // Robolectric's recorder writes nothing, so the clip is written where it records.
        val chat = a.supportFragmentManager.fragments.single { it is ConsultationDetailFragment }
        (chat.javaClass.getDeclaredField("voiceFile").apply { isAccessible = true }.get(chat) as File).writeBytes(ByteArray(64))
        // Releasing restores the text and sends the file written above as contentType "2"; for
        // this instant press and release the stored contentLength is "1".
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(a.getString(R.string.dynamic_chat_voice), voice.text.toString())
        settleUntil { b.table("chats").any { it["contentType"] == "2" && it["fromUserId"] == pid } }
        // Exactly one file was uploaded, and the message content is its served URL.
        assertEquals(listOf("${b.url}files/${b.table("files").single()["name"]}", "1"), listOf("content", "contentLength").map { b.table("chats").last()[it] })
    }
}
