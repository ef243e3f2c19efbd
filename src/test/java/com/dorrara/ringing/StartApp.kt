package com.dorrara.ringing

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import com.dorrara.ringing.stub.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`bash build.sh start`, selected by name, so no plain test run picks it up): the app in its
 * host, Robolectric, against the backend stand-in. Robolectric creates MyApplication from the manifest; the
 * launcher activity is started as Android starts it, and what the screen shows is saved as a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test fun start() {
        Backend.shared
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup()
        // Thirty rounds of 100 ms give about three seconds of real time for background work, with
        // the main looper drained after each.
        repeat(30) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // Falls back to a "target" folder when no buildDir property is set.
        val png = File(System.getProperty("buildDir") ?: "target", "start.png").absoluteFile
        png.outputStream().use { InstrumentationRegistry.getInstrumentation().uiAutomation.takeScreenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The app's screen is saved in $png")
    }
}
