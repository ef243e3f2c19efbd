/*
 * Tests the family list screen. It starts empty, shows members added through the model only after
 * a "refresh_family_list" event on LiveEventBus, colours each relation badge, opens a member's
 * details with its patientId, and opens the add screen.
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
import com.dorrara.ringing.ui.mine.family.FamilyActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 11: the family list, its relation badges and its refresh. */
@RunWith(RobolectricTestRunner::class)
class FamilyListTest {
    private lateinit var b: Backend

    @Before
    fun setUp() {
        b = TestSupport.backend()
        // Members added later belong to this logged-in user.
        TestSupport.login(b)
    }

    @Test
    fun familyListShowsBadgesAndRefreshes() {
        val f = Robolectric.buildActivity(FamilyActivity::class.java).setup().get()
        // Lets the first load finish, so the empty state is checked after the response arrives.
        ShadowLooper.idleMainLooper()
        assertTrue(f.findViewById<ProgressLayout>(R.id.progress_layout).isEmpty)
        addMember("张三", "本人", "1")
        addMember("张父", "父亲", "2")
        // The screen does not see members added behind its back; posting on this channel makes it
        // reload.
        LiveEventBus.get().with("refresh_family_list").postValue("refresh")
        ShadowLooper.idleMainLooper()
        val rv = f.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, rv.adapter!!.itemCount)
        // row lays out the list before finding the holder, so the badge view exists.
        val badge = { i: Int -> rv.row(i).findViewById<TextView>(R.id.tv_person_type) }
        assertEquals("本人", badge(0).text.toString())
        // The "本人" badge uses one colour and other relations such as "父亲" use another. Rows follow
        // the order in which members were added.
        assertEquals(ContextCompat.getColor(f, R.color.color_108EE9), badge(0).currentTextColor)
        assertEquals(ContextCompat.getColor(f, R.color.color_FF7032), badge(1).currentTextColor)
        rv.row(1).performClick()
        val detail = shadowOf(f).nextStartedActivity
        // Clicking a row passes that member's patientId. List position 1 matches the second row of
        // the members table.
        assertEquals(b.table("members")[1]["patientId"].toString(), detail.getStringExtra("patientId"))
        f.click(R.id.btn_add)
        assertEquals(AddFamilyActivity::class.java.name, shadowOf(f).nextStartedActivity.component!!.className)
    }
}
