package com.dorrara.ringing.utils

import android.content.Context
import java.io.File

/**
 * Cache folders of the app (under the external cache dir, or the internal one when there is no
 * external storage): both are shared through the FileProvider paths in res/xml/file_paths.xml.
 */
object FileUtil {

    private const val DOWNLOAD_CACHE_PATH = "download"

    /** The sub-folder the update apk is downloaded into. */
    @JvmStatic
    fun getDownloadCachePath(): String = DOWNLOAD_CACHE_PATH

    /** The named folder in the app's cache dir, made if missing. */
    @JvmStatic
    fun getFileCacheDirectory(context: Context, dirName: String): File {
        // externalCacheDir is null when external storage is unavailable, so the internal cache dir
        // is used then.
        val dir = File(context.externalCacheDir ?: context.cacheDir, dirName)
        // Missing parent folders are made too.
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /**
     * Makes an empty file for the apk in the download folder, replacing an old download of the
     * same name; false when there is no name or the file cannot be made.
     */
    @JvmStatic
    fun createNewApk(context: Context, apkName: String?): Boolean {
        if (apkName.isNullOrEmpty()) return false
        return try {
            val file = File(getFileCacheDirectory(context, getDownloadCachePath()), apkName)
            // The old file is removed first, because createNewFile returns false when the file
            // already exists.
            if (file.exists()) file.delete()
            file.createNewFile()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any I/O or security failure is reported as false.
            false
        }
    }
}
