/*
 * Builds the navigation actions from the hospital service index to its check report and check
 * notice screens. Each factory wraps a record ID and record type in a private data class. That
 * class gives the action resource ID and puts both strings in a Bundle.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.dorrara.ringing.R

/**
 * The constructor is private, so instances come only from the companion factories.
 */
class FragmentHospitalIndexDirections private constructor() {
  companion object {
    fun actionFragmentHospitalServiceIndexToFragmentCheckReport(recordId: String, recordType: String): NavDirections =
        ActionFragmentHospitalServiceIndexToFragmentCheckReport(recordId, recordType)

    fun actionFragmentHospitalServiceIndexToFragmentCheckNotice(recordId: String, recordType: String):
        NavDirections = ActionFragmentHospitalServiceIndexToFragmentCheckNotice(recordId, recordType)
  }

  private data class ActionFragmentHospitalServiceIndexToFragmentCheckReport(
    val recordId: String,
    val recordType: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_fragment_hospital_service_index_to_fragment_check_report

    /**
     * Both keys must match the argument names the check report destination declares, since it
     * reads the values by these strings.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("recordId", this.recordId)
      result.putString("recordType", this.recordType)
      return result
    }
  }

  private data class ActionFragmentHospitalServiceIndexToFragmentCheckNotice(
    val recordId: String,
    val recordType: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_fragment_hospital_service_index_to_fragment_check_notice

    /**
     * Uses the same two keys as the report action, so both destinations read their record the same
     * way.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("recordId", this.recordId)
      result.putString("recordType", this.recordType)
      return result
    }
  }
}
