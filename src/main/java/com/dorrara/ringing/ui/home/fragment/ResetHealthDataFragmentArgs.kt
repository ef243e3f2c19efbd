/*
 * Wraps the single required content navigation argument and converts it to and from a Bundle.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class ResetHealthDataFragmentArgs(
    val content: String
) : NavArgs {
    /**
     * Writes only content, the same key that fromBundle reads.
     */
    fun toBundle() = Bundle().apply {
        putString("content", this@ResetHealthDataFragmentArgs.content)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ResetHealthDataFragmentArgs {
            // The class loader is set before reading so the bundle's contents resolve with this
            // class's loader.
            bundle.classLoader = ResetHealthDataFragmentArgs::class.java.classLoader
            // A missing key and a null value both throw IllegalArgumentException.
            if (!bundle.containsKey("content")) {
                throw IllegalArgumentException("Required argument \"content\" is missing and does not have an android:defaultValue")
            }
            return ResetHealthDataFragmentArgs(
                bundle.getString("content")
                    ?: throw IllegalArgumentException("Argument \"content\" is marked as non-null but was passed a null value.")
            )
        }
    }
}
