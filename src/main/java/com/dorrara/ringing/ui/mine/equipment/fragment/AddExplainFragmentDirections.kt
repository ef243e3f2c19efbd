/*
 * Supplies the action from the first add-device step to the phone step; it has no arguments, so
 * only the action id is wrapped.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dorrara.ringing.R

class AddExplainFragmentDirections private constructor() {
  companion object {
    public fun actionFragmentAddExplainToFragmentAddExplainPhone(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_add_explain_to_fragment_add_explain_phone)
  }
}
