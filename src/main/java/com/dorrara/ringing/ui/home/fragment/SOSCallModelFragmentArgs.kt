/*
 * Converts the single required navigation argument, the SOS mode code, between a Bundle and a
 * typed object. toBundle writes it under the key "sosDialCycleTimes", and fromBundle reads the
 * same key back. A missing key or a null value is rejected with IllegalArgumentException, so a
 * returned object always holds a non-null String.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class SOSCallModelFragmentArgs(
    val sosDialCycleTimes: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("sosDialCycleTimes", this.sosDialCycleTimes)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SOSCallModelFragmentArgs {
            bundle.classLoader = SOSCallModelFragmentArgs::class.java.classLoader
            val __sosDialCycleTimes : String?
            if (bundle.containsKey("sosDialCycleTimes")) {
                __sosDialCycleTimes = bundle.getString("sosDialCycleTimes")
                if (__sosDialCycleTimes == null) {
                    throw IllegalArgumentException("Argument \"sosDialCycleTimes\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sosDialCycleTimes\" is missing and does not have an android:defaultValue")
            }
            return SOSCallModelFragmentArgs(__sosDialCycleTimes)
        }
    }
}
