package com.dorrara.ringing.start

import android.os.Looper
import com.dorrara.ringing.stub.Backend
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The backend stand-in, emptied, with the app's Rx on its own threads as in the app (timers, calls). */
fun backend(): Backend {
    RxJavaPlugins.reset(); RxAndroidPlugins.reset()
    com.dorrara.ringing.utils.AppManager.AppExit(org.robolectric.RuntimeEnvironment.getApplication())
    return Backend.shared.also { it.reset() }
}

/** Lets real time pass for the app's Rx timers and background calls, running what they post to the main thread. */
fun settle(ms: Long) {
    val end = System.currentTimeMillis() + ms
    do { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } while (System.currentTimeMillis() < end)
}

/** Settles until `done` holds (at most 5 s). */
fun settleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) settle(20)
    assertTrue(done())
}
