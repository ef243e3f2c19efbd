/*
 * Holds the phone argument for the scan step and converts it to and from a Bundle under the key
 * "phone". fromBundle rejects a bundle where that key is absent or maps to null, throwing
 * IllegalArgumentException in both cases.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class AddExplainScanFragmentArgs(
  public val phone: String
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("phone", this.phone)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AddExplainScanFragmentArgs {
      // Sets this class's loader on the bundle before any value is read from it.
      bundle.setClassLoader(AddExplainScanFragmentArgs::class.java.classLoader)
      val __phone : String?
      if (bundle.containsKey("phone")) {
        __phone = bundle.getString("phone")
        if (__phone == null) {
          throw IllegalArgumentException("Argument \"phone\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"phone\" is missing and does not have an android:defaultValue")
      }
      return AddExplainScanFragmentArgs(__phone)
    }
  }
}
