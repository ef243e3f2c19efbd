/*
 * Builds the navigation action from the health test screen to the health reset screen, carrying
 * one string argument; the private constructor leaves the companion factory as the only entry
 * point.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.dorrara.ringing.R

class HealthTestingFragmentDirections private constructor() {
  companion object {
    fun actionFragmentHealthTestToFragmentHealthReset(content: String): NavDirections =
        ActionFragmentHealthTestToFragmentHealthReset(content)
  }

  private data class ActionFragmentHealthTestToFragmentHealthReset(
    public val content: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_fragment_health_test_to_fragment_health_reset

    /**
     * Returns a fresh Bundle on each call, holding the value under "content".
     */
    override fun getArguments(): Bundle {
      val __result = Bundle()
      __result.putString("content", this.content)
      return __result
    }
  }
}
