/*
 * Builds the action from the phone step to the scan step, carrying the phone number in its
 * arguments Bundle under the key "phone".
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.dorrara.ringing.R

class AddExplainPhoneFragmentDirections private constructor() {
  private data class ActionFragmentAddExplainPhoneToFragmentScanExplain(
    public val phone: String
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_fragment_add_explain_phone_to_fragment_scan_explain

    /**
     * The key has to match the one AddExplainScanFragmentArgs.fromBundle reads, which throws when
     * it is absent.
     */
    public override fun getArguments(): Bundle
      {
        val result = Bundle()
        result.putString("phone", this.phone)
        return result
      }
  }

  companion object {
    public
        fun actionFragmentAddExplainPhoneToFragmentScanExplain(phone: String): NavDirections =
        ActionFragmentAddExplainPhoneToFragmentScanExplain(phone)
  }
}
