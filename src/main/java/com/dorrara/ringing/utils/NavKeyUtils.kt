package com.dorrara.ringing.utils

import android.app.Activity
import android.view.View

/**
 * Hides the navigation keys while a picker dialog is open and shows them again afterwards.
 */
object NavKeyUtils {

    private const val HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    /** Called when the dialog closes; clickFlag is "CLICK_FLAG_CONFIRM" when it closed by confirm. */
    interface DissDialogShowNavKey {
        fun showNavKey(clickFlag: String)
    }

    fun hideBottomUIMenu(activity: Activity) {
        val decorView = activity.window.decorView
        // ORed in, so the other flags already set are kept.
        decorView.systemUiVisibility = decorView.systemUiVisibility or HIDE_FLAGS
    }

    /** Shows the navigation keys again, adding the given system UI flags (0 for none). */
    fun navKeyShow(activity: Activity, flags: Int) {
        val decorView = activity.window.decorView
        // Clears only the hide flags before adding flags. With flags 0, the rest of the visibility
        // stays as it was.
        decorView.systemUiVisibility = (decorView.systemUiVisibility and HIDE_FLAGS.inv()) or flags
    }
}
