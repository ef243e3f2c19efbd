package com.dorrara.ringing.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Unit conversion and screen size.
 */
object ScreenUtil {

    /** dp to px, rounded; a null context uses the system display's density. */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 rounds positive results to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5, truncated to 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2px(context: Context?, dpValue: Int): Int {
        return dip2px(context, dpValue.toFloat())
    }

    /** [0] = width, [1] = height of the activity's display, in px. */
    @JvmStatic
    fun getResolution(activity: Activity): IntArray {
        val metrics = DisplayMetrics()
        // Sizes follow the current orientation, so width and height swap on rotation.
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
