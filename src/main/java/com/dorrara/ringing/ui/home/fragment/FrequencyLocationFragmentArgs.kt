/*
 * Carries the single required string argument frequencyLocation and converts it to and from a
 * Bundle under that key; fromBundle rejects a missing or null value.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class FrequencyLocationFragmentArgs(
    val frequencyLocation: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("frequencyLocation", this.frequencyLocation)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FrequencyLocationFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = FrequencyLocationFragmentArgs::class.java.classLoader
            val __frequencyLocation : String?
            if (bundle.containsKey("frequencyLocation")) {
                __frequencyLocation = bundle.getString("frequencyLocation")
                // If the key is present but holds null, an exception is thrown.
                if (__frequencyLocation == null) {
                    throw IllegalArgumentException("Argument \"frequencyLocation\" is marked as non-null but was passed a null value.")
                }
            } else {
                // If the key is absent, an exception is thrown, since this argument has no default
                // value.
                throw IllegalArgumentException("Required argument \"frequencyLocation\" is missing and does not have an android:defaultValue")
            }
            return FrequencyLocationFragmentArgs(__frequencyLocation)
        }
    }
}
