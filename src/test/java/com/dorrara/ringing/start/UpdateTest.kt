/*
 * Checks the update flow. ApkCheckUtil compares the installed version with a release row the test
 * publishes, then either reports a message through its callback or shows a MessageDialog.
 * UpdateService downloads the file, saves it to the cache, starts the installer and posts a
 * notification. Callback messages collect in messages, offer returns the latest MessageDialog, and
 * settleUntil waits for the background check to finish. The service tests build UpdateService from
 * the intent that the confirm button started, or from hand-made intents for the error cases, and
 * then wait until it stops itself.
 */
package com.dorrara.ringing.start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.dorrara.ringing.R
import com.dorrara.ringing.receiver.update.UpdateService
import com.dorrara.ringing.utils.ApkCheckUtil
import com.dorrara.ringing.utils.FileUtil
import com.dorrara.ringing.widget.MessageDialog
import org.junit.Assert.assertArrayEquals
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val b = backend()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 40,000 bytes whose values cycle from 0 to 250, so any dropped or reordered chunk shows up
     * when the saved file is compared.
     */
    private val apk = ByteArray(40_000) { (it % 251).toByte() }
    private val messages = mutableListOf<String>()

    /** A release on the backend; the installed app is 1.0.0 (the manifest's versionName). */
    private fun publish(version: String, force: Int) = b.table("app_releases").add(mutableMapOf("appName" to "com.dorrara.ringing",
        "osName" to "android", "appVersion" to version, "isForceUpgrade" to force, "upgradeNote" to "修复已知问题", "file" to apk))

    private fun check(): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .also { ApkCheckUtil.checkApkVersion(it) { m -> messages += m } }

    private fun offer() = ShadowDialog.getShownDialogs().filterIsInstance<MessageDialog>().lastOrNull()

    @Test fun theCurrentVersionIsToldSo() {
        publish("1.0.0", 1)
        check()
        settleUntil { messages.isNotEmpty() }
        // When the published version equals the installed 1.0.0, the only result is this message
        // and no dialog is shown.
        assertEquals(listOf("当前已是最新版本"), messages)
        assertNull(offer())
    }

    @Test fun anOptionalUpdateDownloadsToTheCacheAndInstalls() {
        publish("1.1.0", 0)
        val host = check()
        settleUntil { offer() != null }
        val dialog = offer()!!
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        // An optional update shows the cancel button and leaves the dialog cancelable.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(dialog.isShowing)
        val start = shadowOf(host).nextStartedService
        // Confirming closes the dialog and starts UpdateService with the apk file name in its
        // apkName extra.
        assertEquals("com.dorrara.ringing.apk", start.getStringExtra("apkName"))
        val service = Robolectric.buildService(UpdateService::class.java, start).create().startCommand(0, 1).get()
        // The service downloads on its own thread, so the test waits until it stops itself before
        // reading the file.
        settleUntil { shadowOf(service).isStoppedBySelf }
        val file = File(FileUtil.getFileCacheDirectory(app, FileUtil.getDownloadCachePath()), "com.dorrara.ringing.apk")
        assertArrayEquals(apk, file.readBytes())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content uri from the app's file provider that ends with the
        // download folder and the apk name, together with the package-archive MIME type.
        assertTrue(install.data.toString().let { it.startsWith("content://com.dorrara.ringing.fileprovider/") && it.endsWith("/download/com.dorrara.ringing.apk") })
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.isNotEmpty())
    }

    @Test fun aForcedUpdateCannotBePutOff() {
        publish("2.0", 1)
        check()
        settleUntil { offer() != null }
        val dialog = offer()!!
        // A forced update hides cancel and cannot be cancelled, and confirming leaves the dialog
        // showing.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(dialog.isShowing)
    }

    @Test fun aFailedDownloadSaysSoAndStopsTheService() {
        // Port 0 gets a free port from the system; the socket is closed straight away, so nothing
        // listens there and the download's connection fails.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        val start = Intent().putExtra("apkName", "com.dorrara.ringing.apk").putExtra("downloadUrl", "http://localhost:$closed/app.apk")
        val service = Robolectric.buildService(UpdateService::class.java, start).create().startCommand(0, 1).get()
        settleUntil { shadowOf(service).isStoppedBySelf }
        val shown = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.last()
        // The last notification's custom view is inflated so its progress text can be read; it
        // must be the retry error string.
        val text = shown.contentView.apply(app, null).findViewById<TextView>(R.id.tv_progress).text.toString()
        assertEquals(app.getString(R.string.download_error_please_retry), text)
    }

    @Test fun aDownloadWithoutAFileNameStopsTheService() {
        // Without an apkName extra, the service stops itself within startCommand, so no settling
        // is needed.
        val service = Robolectric.buildService(UpdateService::class.java, Intent().putExtra("downloadUrl", b.url)).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
