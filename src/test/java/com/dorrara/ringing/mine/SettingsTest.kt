/*
 * Drives three settings screens under Robolectric against a Backend that is rebuilt before each
 * test, and checks both what each screen shows and what the backend tables hold after each action.
 * Each test first logs in a fixed phone number, so the screens load that user's rows. The account
 * test seeds a binding row before building its screen. The push test removes a pushTypes row
 * partway through to make a toggle fail. The user-info test registers an image stream with the
 * content resolver before answering the picker.
 */
package com.dorrara.ringing.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.fetch
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.stub.user
import com.dorrara.ringing.ui.mine.setting.ManageSettingActivity
import com.dorrara.ringing.ui.mine.setting.PushManageActivity
import com.dorrara.ringing.ui.mine.user.UserInfoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** Jobs 8-10: account settings and unbinding, push settings, user info. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var b: Backend
    private val phone = "13800000002"

    /**
     * Runs before every test, so each test starts from a fresh backend, and rows added or removed
     * in one test (bindings, pushTypes, files) do not reach the next.
     */
    @Before
    fun setUp() {
        b = TestSupport.backend()
    }

    @Test
    fun accountSettingsShowTheBindingAndUnbindIt() {
        val u = TestSupport.login(b, phone)
        // The binding row is added before the activity is built, because tv_ali_id is checked
        // straight after setup(); its userId ties it to the user just logged in.
        b.table("bindings").add(mutableMapOf("id" to "55", "userId" to u.userId, "thirdpartyPlatform" to "2", "thirdpartyUserId" to "2088"))
        val s = Robolectric.buildActivity(ManageSettingActivity::class.java).setup().get()
        assertEquals(phone, s.text(R.id.tv_phone).text.toString())
        assertEquals("已绑定", s.text(R.id.tv_ali_id).text.toString())
        s.click(R.id.btn_reset_alin)
        assertEquals("确定要解除吗？", dialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString())
        pressAlert()
        assertEquals("解绑成功", toast())
        // Once the removal is confirmed, the unbind button is hidden and the bindings table is
        // empty, so the row with id 55 was removed on the backend, not only on screen.
        assertEquals(View.GONE, s.findViewById<View>(R.id.btn_reset_alin).visibility)
        assertTrue(b.table("bindings").isEmpty())
    }

    @Test
    fun pushSettingsToggleAndRevertOnFailure() {
        TestSupport.login(b, phone)
        val a = Robolectric.buildActivity(PushManageActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter holds four push types for this user; rows are then addressed by position
        // through the toggle lambda.
        assertEquals(4, rv.adapter!!.itemCount)
        val toggle = { i: Int -> rv.row(i).findViewById<ImageButton>(R.id.btn_push_status) }
        assertTrue(toggle(0).isSelected)
        // Row 0 starts selected. One click unselects it and sets pushEnable to 0 on the
        // pushSettings row with messageType 1, which ties row 0 to messageType 1.
        toggle(0).performClick()
        assertEquals("设置成功", toast())
        assertFalse(toggle(0).isSelected)
        assertEquals(0, b.table("pushSettings").single { it["messageType"] == 1 }["pushEnable"])
        // Removing messageType 2 from pushTypes makes the next toggle fail on the backend. The
        // button must then stay selected, so the screen keeps the old state instead of the
        // attempted one.
        b.table("pushTypes").removeIf { it["messageType"] == 2 }
        toggle(1).performClick()
        assertEquals("该推送类型已停用", toast())
        assertTrue(toggle(1).isSelected)
    }

    @Test
    fun userInfoChangesNicknameAndAvatar() {
        TestSupport.login(b, phone)
        val a = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals(phone, a.text(R.id.tv_nickname).text.toString())
        a.click(R.id.tv_nickname)
        // An empty nickname is refused with a toast. The later assertions show that only the
        // second, non-empty edit is saved.
        editAlert("")
        assertEquals("内容不能为空", toast())
        a.click(R.id.tv_nickname)
        editAlert("小明")
        assertEquals("修改成功", toast())
        assertEquals("小明", a.text(R.id.tv_nickname).text.toString())
        // The new nickname is checked in three places: on the screen, in the backend's user row
        // and in GlobalParam's cached user info.
        assertEquals("小明", b.user(phone)!!["nickName"])
        assertEquals("小明", GlobalParam.getUserInfo()!!.nickName)

        val uri = Uri.parse("content://media/external/images/media/1")
        // The 64 bytes, all equal to 7, are registered under this uri before the picker result
        // arrives, so the upload reads exactly these bytes and the round trip can be compared byte
        // for byte.
        shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(ByteArray(64) { 7 }))
        a.click(R.id.civ_header)
        // The avatar click must have started an activity for result. receiveResult answers that
        // request with RESULT_OK and the uri as data, as a picker would.
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("修改成功", toast())
        val url = b.user(phone)!!["avatar"] as String
        // The stored avatar is a URL under the backend's files/ path, and the files table has
        // exactly one row, so exactly one upload took place.
        assertTrue(url.startsWith(b.url + "files/") && b.table("files").size == 1)
        assertArrayEquals(ByteArray(64) { 7 }, fetch(url)) // served back, so the new avatar shows
        assertEquals(url, GlobalParam.getUserInfo()!!.avatar)
    }
}
