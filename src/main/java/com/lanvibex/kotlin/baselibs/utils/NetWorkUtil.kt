package com.lanvibex.kotlin.baselibs.utils

import android.content.Context
import android.net.ConnectivityManager
import com.dorrara.ringing.app.MyApplication

object NetWorkUtil {

    /** Whether the device has a connected network, read through the application context. */
    fun isConnected(): Boolean {
        // A missing service and no active network both read as not connected.
        val manager = MyApplication.application
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
