/*
 * Moves the required navigation argument callMode between a Bundle and a typed object. toBundle
 * writes it under the key "callMode", and fromBundle reads it back from that key, so both sides
 * must use the same key.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class MeetPhoneModeFragmentArgs(
    val callMode : String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("callMode", this.callMode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MeetPhoneModeFragmentArgs {
            bundle.classLoader = MeetPhoneModeFragmentArgs::class.java.classLoader
            val __callMode : String?
            if (bundle.containsKey("callMode")) {
                __callMode = bundle.getString("callMode")
                if (__callMode == null) {
                    throw IllegalArgumentException("Argument \"callMode\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"callMode\" is missing and does not have an android:defaultValue")
            }
            return MeetPhoneModeFragmentArgs(__callMode)
        }
    }
}
