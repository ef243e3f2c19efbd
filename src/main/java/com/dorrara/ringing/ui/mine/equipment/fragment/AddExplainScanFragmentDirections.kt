/*
 * Exposes one argument-free navigation action, from the scan explanation screen to the
 * bind-success screen, as an action-only NavDirections.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dorrara.ringing.R

class AddExplainScanFragmentDirections private constructor() {
    companion object {
        fun actionFragmentScanExplainToFragmentBindSuccess(): NavDirections =
            ActionOnlyNavDirections(R.id.action_fragment_scan_explain_to_fragment_bind_success)
    }
}
