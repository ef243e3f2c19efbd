/*
 * Carries the single required "profile" string to a destination, writing it to a Bundle under that
 * key and reading it back with null checks.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class CallPhoneModeFragmentArgs(
    val profile: String
) : NavArgs {
    /**
     * Writes under the same key that fromBundle reads, so a round trip gives back an equal
     * instance.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("profile", this.profile)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CallPhoneModeFragmentArgs {
            bundle.setClassLoader(CallPhoneModeFragmentArgs::class.java.classLoader)
            val __profile : String?
            if (bundle.containsKey("profile")) {
                __profile = bundle.getString("profile")
                if (__profile == null) {
                    throw IllegalArgumentException("Argument \"profile\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"profile\" is missing and does not have an android:defaultValue")
            }
            return CallPhoneModeFragmentArgs(__profile)
        }
    }
}
