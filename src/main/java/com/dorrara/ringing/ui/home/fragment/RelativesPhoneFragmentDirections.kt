/*
 * Builds the navigation action from the family-number list to the add screen. The companion
 * factory wraps five strings in a private data class and returns it only as NavDirections. That
 * class's getArguments copies each string into a new Bundle under a key of the same name. Its
 * getActionId supplies the action resource id.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.dorrara.ringing.R

class RelativesPhoneFragmentDirections private constructor() {
  companion object {
    fun actionRelativePhoneToAddRelativePhone(
      familyNoId: String,
      sequenceId: String,
      nickname: String,
      phone: String,
      dialFlag: String
    ): NavDirections = ActionRelativePhoneToAddRelativePhone(familyNoId, sequenceId, nickname,
        phone, dialFlag)
  }

  /**
   * As a data class, two actions with equal arguments compare equal.
   */
  private data class ActionRelativePhoneToAddRelativePhone(
    val familyNoId: String,
    val sequenceId: String,
    val nickname: String,
    val phone: String,
    val dialFlag: String
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("familyNoId", this.familyNoId)
      result.putString("sequenceId", this.sequenceId)
      result.putString("nickname", this.nickname)
      result.putString("phone", this.phone)
      result.putString("dialFlag", this.dialFlag)
      return result
    }

    override fun getActionId(): Int = R.id.action_relative_phone_to_add_relative_phone
  }
}
