/*
 * Opens DeviceManageActivity for w.imei before every test. The tests drive its index and the
 * sub-screens its rows open, going back with onBackPressed, and check the stored values through
 * w.settings() after each save. offline wraps a tap so that modifyDeviceData answers HTTP 500,
 * which shows how a failed save leaves the choice. Thresholds are edited in a single text field
 * and saved through the action_save menu item.
 */
package com.dorrara.ringing.home

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.answering
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.withText
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import okhttp3.mockwebserver.MockResponse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsTest {
    private lateinit var w: HomeWorld
    private lateinit var a: DeviceManageActivity

    @Before fun setUp() {
        w = HomeWorld()
        a = open(DeviceManageActivity::class.java) { DeviceManageActivity.launch(it, w.imei) }
    }

    private val root: View get() = a.window.decorView
    /**
     * Reads a row's first child as its label. The cast throws if that child is not a TextView.
     */
    private fun label(row: Int) = (root.findViewById<android.view.ViewGroup>(row).getChildAt(0) as android.widget.TextView).text.toString()

    @Test fun indexShowsTheSettingsAndTogglesLocation() {
        assertEquals("铃声", root.text(R.id.tv_call_mode))
        assertEquals("禁止自动接听", root.text(R.id.tv_meet_mode))
        assertEquals("SOS呼叫模式一", root.text(R.id.tv_sos_mode))
        assertEquals("60分钟", root.text(R.id.tv_set_location_num))
        // Location starts out enabled, at 60 minutes.
        assertTrue(root.findViewById<View>(R.id.btn_set_location).isSelected)
        root.tap(R.id.btn_set_location)
        assertEquals("设置成功", lastToast())
        assertEquals("0", w.settings()["locationEnable"])
        assertFalse(root.findViewById<View>(R.id.btn_set_location).isSelected)
        // with location off the frequency row takes no taps
        assertFalse(root.findViewById<View>(R.id.fl_set_location_num).isEnabled)
    }

    @Test fun eachModeScreenSavesTheTappedChoiceOnly() {
        // fl_4 stores profile "4" and moves the check mark to it.
        root.tap(R.id.fl_call_mode)
        root.tap(R.id.fl_4)
        assertEquals("4", w.settings()["profile"])
        assertEquals(View.VISIBLE, root.findViewById<ImageView>(R.id.iv_choose_4).visibility)
        assertEquals(View.GONE, root.findViewById<ImageView>(R.id.iv_choose_2).visibility)
        val chosen = label(R.id.fl_4)
        w.settings().let { (it as MutableMap)["profile"] = "9" } // a tap on the current choice sends nothing
        root.tap(R.id.fl_4)
        assertEquals("9", w.settings()["profile"])
        (w.settings() as MutableMap)["profile"] = "4"
        a.onBackPressed(); idle()
        assertEquals(chosen, root.text(R.id.tv_call_mode)) // the index names the stored choice as its screen did

        // On this screen the third row stores callmode "2", so the stored value is not the row's
        // number.
        root.tap(R.id.fl__meet_mode)
        root.tap(R.id.fl_3)
        assertEquals("2", w.settings()["callmode"])
        val answer = label(R.id.fl_3)
        a.onBackPressed(); idle()
        assertEquals(answer, root.text(R.id.tv_meet_mode))

        root.tap(R.id.fl_set_sos_mode)
        // The second SOS row stores sosDialCycleTimes "9".
        rows(a)[1].tap(R.id.btn_set)
        assertEquals("9", w.settings()["sosDialCycleTimes"])
        a.onBackPressed(); idle()

        root.tap(R.id.fl_set_location_num)
        assertTrue(rows(a, R.id.recyclerViewLocation)[2].withText("推荐") != null) // the 60-minute row's marker says its word
        // The first location row stores "15".
        rows(a, R.id.recyclerViewLocation)[0].performClick(); idle()
        assertEquals("15", w.settings()["frequencyLocation"])
        assertEquals("设置成功", lastToast())
    }

    /** Taps while the device cannot be reached: the save fails. */
    private fun offline(tap: () -> Unit) = w.b.answering("modifyDeviceData", { MockResponse().setResponseCode(500) }) { tap() }

    @Test fun aChoiceTheDeviceRefusedStaysUnchosenAndCanBeTappedAgain() {
        root.tap(R.id.fl_call_mode)
        // The failed save toasts "服务器异常". A second tap on the same row then saves it, so the
        // failure did not mark it as chosen.
        offline { root.tap(R.id.fl_4) }
        assertEquals("服务器异常", lastToast())
        root.tap(R.id.fl_4)
        assertEquals("4", w.settings()["profile"])
        a.onBackPressed(); idle()

        root.tap(R.id.fl__meet_mode)
        offline { root.tap(R.id.fl_3) }
        root.tap(R.id.fl_3)
        assertEquals("2", w.settings()["callmode"])
    }

    @Test fun aHealthThresholdIsCheckedAndSaved() {
        root.tap(R.id.fl_setting)
        // The step toggle switches off and its button loses its selected state.
        root.tap(R.id.btn_set_run_number_default)
        assertEquals("0", w.settings()["stepEnable"])
        assertFalse(root.findViewById<View>(R.id.btn_set_run_number_default).isSelected)

        root.tap(R.id.fl_high_pressure_rate)
        // The field opens on the stored value, 140.
        val field = root.findViewById<EditText>(R.id.edt_content)
        assertEquals("140", field.text.toString())
        // An empty field toasts its own hint, and nothing is saved.
        field.setText("")
        shadowOf(a).clickMenuItem(R.id.action_save); idle()
        assertEquals(field.hint.toString(), lastToast())
        field.setText("150")
        shadowOf(a).clickMenuItem(R.id.action_save); idle()
        assertEquals("150", w.settings()["sbpHigh"])
    }

    @Test fun theStandInRefusesAHeartRateWindowTurnedAround() {
        root.tap(R.id.fl_setting)
        // Entering 120 as the lower bound is refused with a toast, and the stored lower bound
        // stays 60.
        root.tap(R.id.tv_stable_section)
        root.findViewById<EditText>(R.id.edt_content).setText("120")
        shadowOf(a).clickMenuItem(R.id.action_save); idle()
        assertEquals("心率下限须低于上限", lastToast())
        assertEquals("60", w.settings()["thesholdHeartrateLow"])
    }
}
