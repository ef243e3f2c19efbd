package com.lanvibex.kotlin.baselibs.utils

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils

object AnimatorUtil {

    /** Makes the view visible and plays the animation on it. */
    fun showAnimation(context: Context, view: View, animRes: Int) {
        view.visibility = View.VISIBLE
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes))
    }

    /**
     * Plays the animation and hides the view at once (GONE); the parent keeps drawing it until the
     * animation ends.
     */
    fun hideAnimation(context: Context, view: View, animRes: Int) {
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes))
        view.visibility = View.GONE
    }
}
