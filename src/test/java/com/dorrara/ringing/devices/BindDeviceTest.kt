/*
 * Drives BindEquipmentActivity through its steps under Robolectric: an explanation, a phone
 * number, then an IMEI, with a default switch and a submit. The IMEI is either scanned through
 * CaptureActivity or typed. Each test first logs in and adds one member. A submit is checked
 * through the Backend's devices table, the toast and the refresh_home_list event.
 */
package com.dorrara.ringing.devices

import android.Manifest
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import com.dorrara.ringing.R
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.mine.equipment.BindEquipmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BindDeviceTest {
    private lateinit var b: Backend
    private lateinit var pid: String

    @Before fun setUp() {
        b = TestSupport.backend()
        pid = D.father(b)
    }

    /**
     * Observes refresh_home_list for as long as a lives. The returned reader idles first so a
     * posted value has arrived, and it gives null if nothing was posted.
     */
    private fun homeRefreshes(a: BindEquipmentActivity): () -> Any? {
        var got: Any? = null
        LiveEventBus.get().with("refresh_home_list").observe(a, Observer { got = it })
        return { D.idle(); got }
    }

    /** Explanation, then the phone step with `phone`; the scan step is shown after. */
    private fun toScanStep(phone: String): BindEquipmentActivity {
        // Each btn_next press is followed by idle, so the next step is shown before the following
        // input.
        val a = D.launched<BindEquipmentActivity> { BindEquipmentActivity.launch(it, pid) }
        a.findViewById<View>(R.id.btn_next).performClick(); D.idle()
        a.findViewById<EditText>(R.id.tv_phone_card).setText(phone)
        a.findViewById<View>(R.id.btn_next).performClick(); D.idle()
        return a
    }

    @Test fun bindsAScannedDeviceAsDefaultAndGoesHome() {
        val a = D.launched<BindEquipmentActivity> { BindEquipmentActivity.launch(it, pid) }
        a.findViewById<View>(R.id.btn_next).performClick(); D.idle()
        // Without a phone number the step does not move on, and a toast asks for one.
        a.findViewById<View>(R.id.btn_next).performClick()
        assertEquals("请填写手机号", D.toast())
        a.findViewById<EditText>(R.id.tv_phone_card).setText("13912345678")
        a.findViewById<View>(R.id.btn_next).performClick(); D.idle()

        // With the camera permission granted, the scan button starts the capture screen for a
        // result.
        shadowOf(D.ctx).grantPermissions(Manifest.permission.CAMERA)
        a.findViewById<View>(R.id.btn_scan).performClick(); D.idle()
        // The capture screen is built from the request intent and given a scan. Its result code
        // and intent are then handed back to a as Android would, which fills tv_imei_card.
        val scan = shadowOf(a).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        camera.onScanResult("861234567890123")
        shadowOf(a).receiveResult(scan.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertEquals("861234567890123", a.findViewById<EditText>(R.id.tv_imei_card).text.toString())

        val refreshed = homeRefreshes(a)
        // One press of the default switch makes the new device the default.
        a.findViewById<View>(R.id.btn_set_default).performClick()
        a.findViewById<View>(R.id.btn_submit).performClick(); D.idle()
        assertEquals("绑定成功", D.toast())
        assertEquals("refresh_home_data", refreshed())
        val d = b.table("devices").single()
        // The Backend keeps these values as strings, with the default flag stored as 1.
        assertEquals(listOf(pid, "13912345678", "861234567890123", "1"), listOf(d["patientId"], d["devicePhone"], d["imei"], d["isDefault"]))
        a.findViewById<View>(R.id.btn_to_main).performClick()
        assertEquals(MainActivity::class.java.name, D.started(a).component!!.className)
    }

    @Test fun defaultToggledTwiceIsOffAndABoundImeiIsRefused() {
        // The member already has a default device. The new one, toggled on and off again, must be
        // stored with 0 while the first keeps 1.
        D.device(pid, "860000000000001", 1)
        val a = toScanStep("13912345678")
        a.findViewById<EditText>(R.id.tv_imei_card).setText("860000000000002")
        a.findViewById<View>(R.id.btn_set_default).performClick()
        a.findViewById<View>(R.id.btn_set_default).performClick()
        a.findViewById<View>(R.id.btn_submit).performClick(); D.idle()
        assertEquals(listOf("1", "0"), b.table("devices").map { it["isDefault"] })

        // A second binding with another phone but the same IMEI is refused with a toast, leaving
        // two rows.
        val again = toScanStep("13912345679")
        again.findViewById<EditText>(R.id.tv_imei_card).setText("860000000000002")
        again.findViewById<View>(R.id.btn_submit).performClick(); D.idle()
        assertEquals("该设备已被绑定", D.toast())
        assertEquals(2, b.table("devices").size)
    }
}
