/*
 * Checks how PushService routes JPush messages depending on whether MainActivity is running. push
 * builds the service with a kind, puts the same text in both the message and the extra, runs one
 * start command, settles, and returns the next activity started on the application, or null. Each
 * test pushes once with no main screen open. It then opens MainActivity through Screens and clears
 * the started-activity queue, so only the start caused by the next push is read.
 */
package com.dorrara.ringing.start

import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import cn.jpush.android.api.JPushInterface
import com.dorrara.ringing.receiver.PushService
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.SplashActivity
import com.dorrara.ringing.ui.home.activity.HospitalNoticeActivity
import com.dorrara.ringing.ui.home.bean.HospitalNoticeBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A type 41 message whose data fields are read into the HospitalNoticeBean that the opened
     * screen receives.
     */
    private val notice = """{"type":"41","data":{"hospitalId":"h1","hospitalName":"第一医院","patientId":"p9","patientPhoto":"","realName":"王芳","relation":"母亲"}}"""

    @Before fun setUp() { backend() }
    private val screens = Screens()
    @After fun close() = screens.close()

    /** The push service hands the app a message, as JPush does. */
    private fun push(kind: String, text: String): Intent? {
        Robolectric.buildService(PushService::class.java, Intent().putExtra(JPushInterface.EXTRA_KIND, kind)
            .putExtra(JPushInterface.EXTRA_MESSAGE, text).putExtra(JPushInterface.EXTRA_EXTRA, text)).create().startCommand(0, 1)
        settle(50)
        return shadowOf(app).nextStartedActivity
    }

    @Test fun anAdmissionNoticeOpensOnlyWhileMainRuns() {
        // With no MainActivity running, even a valid notice starts nothing.
        assertNull(push(JPushInterface.KIND_MESSAGE, notice))
        screens.open(MainActivity::class.java)
        // Drops MainActivity's own start from the queue, so the next read returns only what the
        // push started.
        shadowOf(app).clearNextStartedActivities()
        val opened = push(JPushInterface.KIND_MESSAGE, notice)!!
        assertEquals(HospitalNoticeActivity::class.java.name, opened.component!!.className)
        assertEquals("王芳", (opened.getSerializableExtra("bean") as HospitalNoticeBean).realName)
        // The same body with type 42 starts nothing, and cut-off JSON starts nothing and does not
        // fail the service.
        assertNull(push(JPushInterface.KIND_MESSAGE, notice.replace("\"41\"", "\"42\"")))
        assertNull(push(JPushInterface.KIND_MESSAGE, "{\"type\":"))
    }

    @Test fun anOpenedNotificationStartsTheAppUnlessMainRuns() {
        // With no main screen running, opening a notification starts SplashActivity; once
        // MainActivity runs, it starts nothing.
        assertEquals(SplashActivity::class.java.name, push(JPushInterface.KIND_NOTIFICATION_OPENED, "{}")!!.component!!.className)
        screens.open(MainActivity::class.java)
        shadowOf(app).clearNextStartedActivities()
        assertNull(push(JPushInterface.KIND_NOTIFICATION_OPENED, "{}"))
    }
}
