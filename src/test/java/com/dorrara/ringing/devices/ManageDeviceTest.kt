/*
 * Checks ManageDeviceActivity, which lists the members with their bound-device counts and opens
 * one member's device list at a time. It also checks the set-default and remove actions, against
 * member and device rows made through D.
 */
package com.dorrara.ringing.devices

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.mine.equipment.ManageDeviceActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ManageDeviceTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = D.father(b)
    }

    /**
     * Members in row order: 张三 with two devices, the first of them default; 李四 with one default
     * device; and 王五 with none.
     */
    @Test fun managesDevicesWithOneMemberOpenAtATime() {
        D.device(pid, "860000000000001", 1)
        D.device(pid, "860000000000002", 0)
        D.device(D.member(b, "李四", "110101195001010022"), "860000000000003", 1)
        D.member(b, "王五", "110101195001010033")
        val a = D.launched<ManageDeviceActivity> { ManageDeviceActivity.launch(it) }
        fun list(i: Int) = D.rows(a)[i].findViewById<ViewGroup>(R.id.li_manage_item)
        fun tap(i: Int) = D.rows(a)[i].findViewById<View>(R.id.btn_item_click).performClick()
        assertEquals(listOf("已绑定2台设备", "已绑定1台设备", "已绑定0台设备"), D.rows(a).map { D.text(it, R.id.tv_bind_device_number) })
        // Opening a row closes the one that was open, first for row 0, then 1, then 2. The tap(1)
        // then tap(0) below leaves row 0 open for the actions after it.
        tap(0)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list(0).visibility, list(1).visibility))
        tap(1)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(list(0).visibility, list(1).visibility))
        tap(2)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list(1).visibility, list(2).visibility))
        tap(1); tap(0)

        list(0).getChildAt(0).findViewById<View>(R.id.img_default_device).performClick()
        // Setting the device that is already the default only shows a toast.
        assertEquals("当前已是默认设备！！！", D.toast())
        list(0).getChildAt(1).findViewById<View>(R.id.img_default_device).performClick(); D.idle()
        assertEquals("设置成功", D.toast())
        // The default moves only between 张三's devices, and 李四's device keeps 1.
        assertEquals(listOf("0", "1", "1"), b.table("devices").map { it["isDefault"] })
        assertEquals(View.VISIBLE, list(0).visibility)
        // Row 0 stays open after the change. Removing its first device deletes that row at the
        // Backend and leaves one child in the list.
        list(0).getChildAt(0).findViewById<View>(R.id.btn_set_remove).performClick(); D.idle()
        assertEquals("删除成功", D.toast())
        assertEquals(listOf("860000000000002", "860000000000003"), b.table("devices").map { it["imei"] })
        assertEquals(1, list(0).childCount)
    }

    @Test fun aScreenStartedWithoutAMemberIdListsEveryMember() {
        D.device(pid, "860000000000001", 1)
        // An intent with no extras, so the activity gets no member id.
        val a = D.open(ManageDeviceActivity::class.java, Intent(D.ctx, ManageDeviceActivity::class.java))
        assertEquals(listOf("已绑定1台设备"), D.rows(a).map { D.text(it, R.id.tv_bind_device_number) })
    }
}
