package com.dorrara.ringing.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.stub.Backend
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The backend stand-in, emptied, with the app's Rx on its own threads as in the app (timers, calls). */
fun backend(): Backend = TestSupport.backend().also { RxJavaPlugins.reset(); RxAndroidPlugins.reset() }

/** Screens a test sets up as Android would, closed after it so that their timers and observers reach no later test. */
class Screens {
    /**
     * Kept in the order opened. close takes them in reverse, so the last screen goes first.
     */
    private val built = mutableListOf<ActivityController<out Activity>>()
    fun <A : Activity> open(cls: Class<A>, i: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): ActivityController<A> =
        Robolectric.buildActivity(cls, i).setup().also { built += it }
    /**
     * Running pause, stop and destroy lets each screen dispose its timers and observers before the
     * next test.
     */
    fun close() = built.reversed().forEach { it.pause().stop().destroy() }
}

/** Lets real time pass for the app's Rx timers and background calls, running what they post to the main thread. */
fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    // Sleeps in real time because Rx timers run on their own threads, then idles the main looper
    // to run what they posted. It makes at least one pass even when ms is 0 or negative.
    do { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } while (System.currentTimeMillis() < end)
}

/** Settles until `done` holds (at most 5 s). */
fun settleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) settle(20)
    // Fails the test if done is still false after 5 s.
    assertTrue(done())
}
