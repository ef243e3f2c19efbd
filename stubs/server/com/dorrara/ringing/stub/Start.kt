/*
 * Backend stand-in, start area: the app's version check and the update download. A release is a row of
 * "app_releases" (appName, osName, appVersion, isForceUpgrade, upgradeNote, file: ByteArray) put in by
 * whoever publishes it; the check compares the newest release with the version the app sends, and the
 * download URL it gives serves that release's file.
 */
package com.dorrara.ringing.stub

import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object Start {
    fun install(b: Backend) {
        b.on("api/consumer/app/system/getAppSystemVersion", open = true) { r ->
            val current = r.need("appVersion", "版本号不能为空")
            val latest = newest(b, r.str("appName"), r.str("osName"))
            if (latest == null || compare(latest["appVersion"].toString(), current) <= 0)
                mapOf("appVersion" to current, "isNeedUpgrade" to 0, "isForceUpgrade" to 0, "upgradeNote" to "", "downloadUrl" to "")
            else mapOf("appVersion" to latest["appVersion"], "isNeedUpgrade" to 1, "isForceUpgrade" to latest["isForceUpgrade"],
                "upgradeNote" to latest["upgradeNote"], "downloadUrl" to "${b.url}download/${latest["appName"]}.apk")
        }
        b.on("download/com.dorrara.ringing.apk", open = true) {
            val file = newest(b, "com.dorrara.ringing", "android")?.get("file") as ByteArray?
                ?: return@on MockResponse().setResponseCode(404)
            MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(file))
        }
    }

    private fun newest(b: Backend, app: String, os: String) = b.table("app_releases")
        .filter { it["appName"] == app && it["osName"] == os }.maxWithOrNull { x, y -> compare(x["appVersion"].toString(), y["appVersion"].toString()) }

    /** Dotted versions by number: "1.10.0" > "1.9.2". */
    fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }; val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) (x.getOrElse(i) { 0 }).compareTo(y.getOrElse(i) { 0 }).let { if (it != 0) return it }
        return 0
    }
}
