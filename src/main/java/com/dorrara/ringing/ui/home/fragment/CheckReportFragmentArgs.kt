/*
 * Carries the two string arguments of the check report screen and converts them to and from a
 * Bundle under the keys "recordId" and "recordType". toBundle and fromBundle use the same keys, so
 * a Bundle built by toBundle reads back into an equal instance.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

/**
 *  使用 Safe Args 功能为类型安全的方式传递参数
 */
data class CheckReportFragmentArgs(
        val recordId: String,
        val recordType: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("recordId", this.recordId)
        result.putString("recordType", this.recordType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckReportFragmentArgs {
            // Both keys are required: a missing key or a null string raises
            // IllegalArgumentException. For example, a bundle holding only recordId passes the
            // first check and fails at the recordType check.
            bundle.classLoader = CheckReportFragmentArgs::class.java.classLoader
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
            return CheckReportFragmentArgs(__recordId, __recordType)
        }
    }
}
