/*
 * Tests adding and editing family members. The add screen is filled through its relation popup,
 * sex dialog, card tabs and the medical-history screen, and the created backend row is checked
 * field by field. Case selection is also tested on its own, and the details screen edits name, sex
 * and card type and deletes the member. A screen that returns a result is driven by capturing the
 * started intent, building the target from it, and passing its result back with receiveResult.
 */
package com.dorrara.ringing.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.mine.family.AddFamilyActivity
import com.dorrara.ringing.ui.mine.family.CaseActivity
import com.dorrara.ringing.ui.mine.family.FamilyDetailsActivity
import com.dorrara.ringing.ui.mine.family.GetCardIdWayActivity
import com.dorrara.ringing.widget.ProgressLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs 11-13: family list, adding a member (relation, sex, medical history), member details. */
@RunWith(RobolectricTestRunner::class)
class FamilyTest {
    private lateinit var b: Backend

    @Before
    fun setUp() {
        b = TestSupport.backend()
        TestSupport.login(b)
    }

    @Test
    fun addMemberWithEveryInput() {
        val a = Robolectric.buildActivity(AddFamilyActivity::class.java).setup().get()
        a.click(R.id.edt_relationship)
        // The relation choice is a PopupWindow whose content is a list; row 1 is "父亲", as the next
        // assert confirms.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        (popup.contentView as RecyclerView).row(1).performClick()
        assertEquals("父亲", a.text(R.id.edt_relationship).text.toString())
        a.fill(R.id.edt_nickname to "王大山", R.id.edt_id_card to "110101195001011234", R.id.edt_doctor_card to "JZ001",
            R.id.edt_phone to "13700000001", R.id.edt_address to "北京市")
        // The second card tab stores cardType 2.
        a.click(R.id.tv_card_2)
        a.click(R.id.tv_sex)
        dialog().findViewById<View>(R.id.li_choose_woman).performClick()
        assertEquals("女", a.text(R.id.tv_sex).text.toString())
        a.click(R.id.btn_edit_medical_history)
        // The for-result intent is kept so the case screen's result can be routed back to this
        // screen.
        val caseRequest = shadowOf(a).nextStartedActivityForResult
        val c = Robolectric.buildActivity(CaseActivity::class.java, caseRequest.intent).setup().get()
        // Row 2 of the case list is the entry returned as "高血压".
        c.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick()
        c.click(R.id.btn_submit)
        // Separately built activities do not pass results to each other, so this hands
        // CaseActivity's code and intent to the add screen.
        shadowOf(a).receiveResult(caseRequest.intent, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        assertEquals("高血压", a.text(R.id.tv_medical_history).text.toString())
        a.click(R.id.btn_add)
        assertEquals("添加成功", toast())
        assertTrue(a.isFinishing)
        val m = b.table("members").single()
        // gender 2 comes from choosing woman, and cardType 2 from the second card tab.
        assertEquals(listOf("父亲", "王大山", 2, 2, "JZ001", "高血压"),
            listOf(m["relation"], m["realName"], m["cardType"], m["gender"], m["cardNo"], m["diseaseHistory"]))
    }

    @Test
    fun addMemberChecksRequiredFields() {
        val a = Robolectric.buildActivity(AddFamilyActivity::class.java).setup().get()
        a.click(R.id.btn_add)
        // Required fields are checked in a fixed order (relation, name, ID number, phone) and only
        // the first empty one is reported. Each fill clears one field and exposes the next.
        assertEquals("关系不能为空！！！", toast())
        a.fill(R.id.edt_relationship to "本人")
        a.click(R.id.btn_add)
        assertEquals("姓名不能为空！！！", toast())
        a.fill(R.id.edt_nickname to "李四")
        a.click(R.id.btn_add)
        assertEquals("身份证号不能为空！！！", toast())
        a.fill(R.id.edt_id_card to "110101199001011234")
        a.click(R.id.btn_add)
        assertEquals("手机号不能为空！！！", toast())
        // None of the refused attempts creates a member.
        assertTrue(b.table("members").isEmpty())
        a.click(R.id.btn_des)
        assertEquals(GetCardIdWayActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun caseListPreselectsAndClears() {
        // "content" is comma-separated. Its entries start ticked at positions 0 and 6, and a tick
        // is the right compound drawable.
        val c = Robolectric.buildActivity(CaseActivity::class.java, Intent().putExtra("content", "糖尿病,痛风")).setup().get()
        val rv = c.findViewById<RecyclerView>(R.id.recyclerView)
        val tick = { i: Int -> rv.row(i).findViewById<TextView>(R.id.tv_content).compoundDrawables[2] }
        assertNotNull(tick(0))
        assertNotNull(tick(6))
        assertNull(tick(1))
        // "No case" unticks every entry, so the returned list is an empty string.
        c.click(R.id.btn_no_case)
        assertNull(tick(0))
        c.click(R.id.btn_submit)
        assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
        assertEquals("", shadowOf(c).resultIntent.getStringExtra("list"))
    }

    @Test
    fun memberDetailsChangeFieldsAndDelete() {
        addMember("张三", "本人", "1")
        val m = b.table("members").single()
        val a = Robolectric.buildActivity(FamilyDetailsActivity::class.java,
            Intent().putExtra("patientId", m["patientId"].toString())).setup().get()
        assertEquals("张三", a.text(R.id.tv_name).text.toString())
        assertEquals("男", a.text(R.id.tv_sex).text.toString())
        a.click(R.id.tv_name)
        // Empty input is refused with a toast and the name stays unchanged.
        editAlert("")
        assertEquals("内容不能为空", toast())
        a.click(R.id.tv_name)
        editAlert("张叁")
        assertEquals("修改成功", toast())
        assertEquals("张叁", a.text(R.id.tv_name).text.toString())
        a.click(R.id.tv_sex)
        dialog().findViewById<View>(R.id.li_choose_woman).performClick()
        // The sex update is posted, so the looper must run before reading the label.
        ShadowLooper.idleMainLooper()
        assertEquals("女", a.text(R.id.tv_sex).text.toString())
        a.click(R.id.tv_card_2)
        assertTrue(a.text(R.id.tv_card_2).isSelected)
        // m was captured before the edits, so this relies on the backend updating that row in
        // place.
        assertEquals(listOf("张叁", 2, 2), listOf(m["realName"], m["gender"], m["cardType"]))
        a.click(R.id.btn_delete)
        pressAlert()
        assertEquals("删除成功", toast())
        assertTrue(a.isFinishing && b.table("members").isEmpty())
    }
}
