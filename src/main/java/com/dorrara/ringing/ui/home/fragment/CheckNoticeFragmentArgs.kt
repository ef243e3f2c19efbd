/*
 * Carries two required strings, recordId and recordType, to a destination. Each value is stored in
 * a Bundle under its own name, and fromBundle rejects a bundle in which either key is missing or
 * holds null. A successfully built instance therefore always has both values.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class CheckNoticeFragmentArgs(
    val recordId: String,
    val recordType: String
) : NavArgs {
    /**
     * Writes both keys that fromBundle requires, so a bundle built here always passes its checks.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("recordId", this.recordId)
        result.putString("recordType", this.recordType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckNoticeFragmentArgs {
            bundle.setClassLoader(CheckNoticeFragmentArgs::class.java.classLoader)
            val __recordId : String?
            if (bundle.containsKey("recordId")) {
                __recordId = bundle.getString("recordId")
                if (__recordId == null) {
                    throw IllegalArgumentException("Argument \"recordId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recordId\" is missing and does not have an android:defaultValue")
            }
            val __recordType : String?
            if (bundle.containsKey("recordType")) {
                __recordType = bundle.getString("recordType")
                if (__recordType == null) {
                    throw IllegalArgumentException("Argument \"recordType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"recordType\" is missing and does not have an android:defaultValue")
            }
            return CheckNoticeFragmentArgs(__recordId, __recordType)
        }
    }
}
