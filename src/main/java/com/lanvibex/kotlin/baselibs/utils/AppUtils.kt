package com.lanvibex.kotlin.baselibs.utils

import android.content.Context

object AppUtils {

    /** The installed version name, "" when it cannot be read. */
    fun getVerName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
