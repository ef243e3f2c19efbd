package com.lanvibex.kotlin.baselibs.utils

import android.util.Log

object NLog {

    private const val TAG = "NLog"

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
