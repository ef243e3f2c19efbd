/*
 * Tests the location map screen for the HomeWorld device: it shows the stored position's address
 * under the member's name, and a menu refresh that reads a position with a non-numeric latitude
 * ends in a failure toast.
 */
package com.dorrara.ringing.home

import com.dorrara.ringing.R
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.ui.home.activity.LocationMapActivity
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private lateinit var w: HomeWorld
    /**
     * This is a getter because w is only assigned in setUp, so each access builds the member from
     * the current world.
     */
    private val member get() = HomeMemberList(imei = w.imei, patientId = w.pid, realName = "张三", devicePhone = "13900000001")

    @Before fun setUp() { w = HomeWorld() }

    @Test fun theLastFixShowsAndRefreshAsksAgain() {
        w.b.table("positions").add(mutableMapOf("imei" to w.imei, "latitude" to "30.27", "longitude" to "120.15", "address" to "西湖区文三路", "city" to "杭州"))
        val a = open(LocationMapActivity::class.java) { LocationMapActivity.launch(it, member) }
        assertEquals("张三当前位置", a.window.decorView.text(R.id.tv_nickname))
        assertEquals("西湖区文三路", a.window.decorView.text(R.id.tv_address))
        // The latitude "x" cannot be read as a number. This later row is the one the refresh is
        // expected to get, which causes the failure toast.
        w.b.table("positions").add(mutableMapOf("imei" to w.imei, "latitude" to "x", "longitude" to "120.16", "address" to "?", "city" to "杭州"))
        shadowOf(a).clickMenuItem(R.id.action_refresh); idle()
        assertEquals("获取位置信息失败", lastToast())
    }
}
