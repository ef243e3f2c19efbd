/*
 * Exercises MainActivity under Robolectric: switching tabs, the timing of the notification prompt,
 * the double-back exit, and the QR scan flow with its camera permission. Activities are opened
 * through Screens so they are torn down after each test. Real time must pass for the app's timers,
 * because backend() resets the Rx plugins to their normal threads, so the tests settle instead of
 * advancing a clock. The private helpers read Robolectric's queue of started activities: answer
 * finds the system permission request and replies to it, scanner finds the CaptureActivity start,
 * and prompt returns the latest AlertDialog.
 */
package com.dorrara.ringing.start

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.dorrara.ringing.R
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.dynamic.DynamicFragment
import com.dorrara.ringing.ui.home.HomeFragment
import com.dorrara.ringing.ui.home.activity.SignDoctorListActivity
import com.dorrara.ringing.ui.mine.MineFragment
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ScanUtil
import com.king.zxing.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test. Besides clearing the backend, it puts Rx back on its real threads,
     * which is why the timing tests below wait with settle.
     */
    @Before fun setUp() { backend() }

    private val screens = Screens()
    /**
     * Pauses, stops and destroys every activity the test opened, so their timers and observers do
     * not fire during a later test.
     */
    @After fun close() = screens.close()
    private fun main() = screens.open(MainActivity::class.java).get()
    /**
     * Picks the single fragment in main_content that is added and not hidden. single throws if two
     * are visible, so each use also checks that a tab switch hid the previous screen.
     */
    private fun MainActivity.shown(): Fragment = supportFragmentManager.fragments.single { it.isAdded && !it.isHidden && it.id == R.id.main_content }
    private fun MainActivity.tab(id: Int) { findViewById<View>(id).performClick(); settle(50) }
    private fun prompt() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull()
    /** The scanner started for a result, if one was. */
    private fun scanner(a: Activity) = generateSequence { shadowOf(a).nextStartedActivityForResult }
        .firstOrNull { it.intent.component?.className == CaptureActivity::class.java.name }
    /** Answers the system's permission dialog as a user would, granting or refusing all it asks. */
    private fun answer(a: Activity, grant: Boolean) {
        // The permission request goes out as an activity started for result with the
        // REQUEST_PERMISSIONS action. first skips other queued starts and throws if no request was
        // made.
        val ask = generateSequence { shadowOf(a).nextStartedActivityForResult }.first { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        val names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Permissions are granted on the shadow application before the result is delivered, so
        // later permission checks see them. On refusal nothing is granted, and every entry in the
        // result array is PERMISSION_DENIED.
        if (grant) shadowOf(app).grantPermissions(*names)
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }))
        settle(50)
    }
    /**
     * Sends only a key-down event for back, which is enough to reach onKeyDown.
     */
    private fun back(a: Activity) = a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test fun theTabsSwitchTheirScreensAndShowWhichIsSelected() {
        val main = main()
        assertTrue(main.shown() is HomeFragment)
        main.tab(R.id.txtTab2)
        assertTrue(main.shown() is DynamicFragment)
        assertTrue(main.findViewById<View>(R.id.txtTab2).isSelected && !main.findViewById<View>(R.id.txtTab1).isSelected)
        main.tab(R.id.txtTab3)
        assertTrue(main.shown() is MineFragment)
        main.tab(R.id.txtTab1)
        assertTrue(main.shown() is HomeFragment)
        // Exactly three fragments remain in main_content after all tabs have been visited, so
        // switching tabs shows and hides fragments instead of adding new ones.
        assertEquals(3, main.supportFragmentManager.fragments.count { it.id == R.id.main_content })
    }

    @Test fun withNotificationsOffAPromptAfterThreeSecondsOpensTheirSettings() {
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // The time is read before main() so the wait ends 2.5 s after creation. For example, if
        // building takes 400 ms, settle gets 2100 ms. There is no prompt at that point, and one
        // must appear within settleUntil's 5 s limit.
        val created = System.currentTimeMillis()
        val main = main()
        settle(created + 2500 - System.currentTimeMillis())
        assertNull(prompt())
        settleUntil { prompt() != null }
        prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(50)
        val settings = shadowOf(main).nextStartedActivity
        // The positive button starts the system notification settings for this app's package.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test fun withNotificationsOnThereIsNoPrompt() {
        main()
        // 3300 ms is past the three-second point, so a prompt would have appeared by now if
        // notifications were off.
        settle(3300)
        assertNull(prompt())
    }

    @Test fun backOnceWarnsTwiceWithinTwoSecondsExits() {
        val main = main()
        back(main)
        assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast())
        // 2100 ms is beyond the two-second window. The next press therefore counts as a first
        // press again and does not finish the activity; the third press, made straight after it,
        // does.
        settle(2100)
        back(main)
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    @Test fun scanningAsksForTheCameraThenRoutesWhatItReads() {
        val main = main()
        ScanUtil.startScan(main, CaptureActivity::class.java)
        // startScan asks for the camera permission alone before any scanner is started.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        answer(main, true)
        fun scan(text: String): Intent? {
            // Uses a queued scanner start if there is one; otherwise it starts a scan again and
            // reads that start, as after the first scan has been consumed.
            val scanner = scanner(main) ?: run { ScanUtil.startScan(main, CaptureActivity::class.java); scanner(main)!! }
            // The scan is requested with code 1, which the result below must match.
            assertEquals(1, scanner.requestCode)
            val capture = Robolectric.buildActivity(CaptureActivity::class.java, scanner.intent).setup().get()
            capture.onScanResult(text)
            // The capture activity's own result code and intent are handed back to main as the
            // result of that scan request.
            shadowOf(main).receiveResult(scanner.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
            // Returns the first started activity other than the scanner, or null when routing the
            // scan started nothing.
            return generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component != null && it.component!!.className != CaptureActivity::class.java.name }
        }
        // Web text opens a page with that text in its url extra, orgChannel/groupId text opens
        // SignDoctorListActivity, and any other text starts nothing and shows a toast.
        assertEquals("https://pages.example/doctor", scan("https://pages.example/doctor")!!.getStringExtra("url"))
        assertEquals(SignDoctorListActivity::class.java.name, scan("orgChannel=2&groupId=7")!!.component!!.className)
        assertNull(scan("hello"))
        assertEquals("请扫描正确的二维码", lastToast())
    }

    @Test fun aRefusedCameraCanBeAskedAgainOrGivenUp() {
        val main = main()
        ScanUtil.startScan(main, CaptureActivity::class.java)
        answer(main, false)
        // After the first refusal a prompt is shown; its positive button asks for the permission
        // again, which is refused again.
        prompt()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); settle(50)
        answer(main, false)
        assertTrue(prompt()!!.isShowing)
        // The negative button gives up: the prompt is dismissed and no scanner is ever started.
        prompt()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); settle(50)
        assertNull(scanner(main))
        assertFalse(prompt()!!.isShowing)
    }
}
