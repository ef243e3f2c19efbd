/*
 * Builds the navigation actions that lead away from the device settings index screen. Each factory
 * in the companion returns a NavDirections that pairs an action resource ID with a Bundle of
 * string arguments for NavController to navigate with. Four actions carry one string each in a
 * private data class. The health test action has no arguments, so it reuses the library's
 * ActionOnlyNavDirections.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dorrara.ringing.R

/**
 * The constructor is private, so callers reach the actions only through the companion factories.
 */
class DeviceManageIndexFragmentDirections private constructor() {
  companion object {
    fun actionFragmentDeviceSettingIndexToFragmentCallMode(profile: String): NavDirections =
        ActionFragmentDeviceSettingIndexToFragmentCallMode(profile)

    fun actionFragmentDeviceSettingIndexToFragmentSosCallMode(sosDialCycleTimes: String):
        NavDirections = ActionFragmentDeviceSettingIndexToFragmentSosCallMode(sosDialCycleTimes)

    fun actionFragmentDeviceSettingIndexToFragmentFrequencyLocation(frequencyLocation: String):
        NavDirections = ActionFragmentDeviceSettingIndexToFragmentFrequencyLocation(frequencyLocation)

    fun actionFragmentDeviceSettingIndexToFragmentMeetMode(callMode: String): NavDirections =
        ActionFragmentDeviceSettingIndexToFragmentMeetMode(callMode)

    /**
     * There is no argument to pass, so ActionOnlyNavDirections supplies the action ID with an
     * empty Bundle.
     */
    fun actionFragmentDeviceSettingIndexToFragmentHealthTest(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_device_setting_index_to_fragment_health_test)
  }

  /**
   * As a data class it compares by value, so two directions built with the same profile string are
   * equal.
   */
  private data class ActionFragmentDeviceSettingIndexToFragmentCallMode(
    val profile: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_fragment_device_setting_index_to_fragment_call_mode

    /**
     * A fresh Bundle is built on every call, and its key must match the argument name the call
     * mode destination reads.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("profile", this.profile)
      return result
    }
  }

  /**
   * Carries the SOS dial cycle count as a string, not a number, so the destination must parse it.
   */
  private data class ActionFragmentDeviceSettingIndexToFragmentSosCallMode(
    val sosDialCycleTimes: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_fragment_device_setting_index_to_fragment_sos_call_mode

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("sosDialCycleTimes", this.sosDialCycleTimes)
      return result
    }
  }

  /**
   * The frequency value travels as text under the key "frequencyLocation".
   */
  private data class ActionFragmentDeviceSettingIndexToFragmentFrequencyLocation(
    val frequencyLocation: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_fragment_device_setting_index_to_fragment_frequency_location

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("frequencyLocation", this.frequencyLocation)
      return result
    }
  }

  private data class ActionFragmentDeviceSettingIndexToFragmentMeetMode(
    val callMode: String
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_fragment_device_setting_index_to_fragment_meet_mode

    /**
     * The value goes in under the key "callMode" even though the destination is the meet mode
     * screen, and that destination reads it by this key.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("callMode", this.callMode)
      return result
    }
  }
}
