/*
 * Tests the privacy agreement dialog that SplashActivity shows on first launch, and the delayed
 * move to MainActivity. Whether the user agreed is stored in GlobalParam. After agreeing, a later
 * launch shows no new dialog; after declining, the splash finishes, nothing is stored, and the
 * dialog returns on the next launch. The move to MainActivity is timed with settle: nothing has
 * opened at 600 ms, and it has opened by 1300 ms.
 */
package com.dorrara.ringing.start

import android.view.KeyEvent
import android.view.View
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.SplashActivity
import com.dorrara.ringing.widget.UserAgreeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before fun setUp() { backend() }

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private fun agreement() = ShadowDialog.getShownDialogs().filterIsInstance<UserAgreeDialog>().lastOrNull()
    private fun SplashActivity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    @Test fun firstLaunchAsksAndAgreeingOpensMainAfterASecondThenNeverAsksAgain() {
        val splash = launch()
        val dialog = agreement()!!
        settle(50) // laid out at its layout's width, not its text's
        // The expected width is 300 dp converted to pixels, so at density 2.0 it is 600 px. It is
        // measured on the parent of btn_agreement_1, which has been laid out during the settle
        // above.
        assertEquals((300 * splash.resources.displayMetrics.density).toInt(), (dialog.findViewById<View>(R.id.btn_agreement_1).parent as View).width)
        dialog.findViewById<View>(R.id.btn_agreement_2).performClick()
        assertEquals("https://app.web.example/privacyProtocol", shadowOf(splash).nextStartedActivity.getStringExtra("url"))
        // The back key leaves the dialog open; only btn_know or btn_cancel close it.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_know).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(GlobalParam.hasAgreedToPrivacyAgreement())
        // At 600 ms nothing has started yet; by 1300 ms in total, MainActivity has started and the
        // splash is finishing.
        settle(600)
        assertNull(splash.opened())
        settle(700)
        assertEquals(MainActivity::class.java.name, splash.opened())
        assertTrue(splash.isFinishing)

        val again = launch()
        // There is still only one UserAgreeDialog among the shown dialogs, so the second launch
        // did not ask again.
        assertEquals(1, ShadowDialog.getShownDialogs().filterIsInstance<UserAgreeDialog>().size)
        settle(1300)
        assertEquals(MainActivity::class.java.name, again.opened())
    }

    @Test fun decliningClosesTheAppAndAsksAgainNextLaunch() {
        val splash = launch()
        agreement()!!.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(GlobalParam.hasAgreedToPrivacyAgreement())
        launch()
        assertTrue(agreement()!!.isShowing)
    }
}
