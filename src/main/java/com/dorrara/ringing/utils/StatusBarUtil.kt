package com.dorrara.ringing.utils

import android.content.Context
import android.view.View

/**
 * The screens draw under a translucent status bar; their top bars are pushed down by its height.
 */
object StatusBarUtil {

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the system dimen cannot be found.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is fixed,
     * so its content stays below the status bar.
     */
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val statusBarHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only fixed heights grow. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are left as they are.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight
            view.layoutParams = lp
        }
        // Not idempotent: each call adds the status bar height again.
        view.setPadding(
            view.paddingLeft, view.paddingTop + statusBarHeight,
            view.paddingRight, view.paddingBottom
        )
    }
}
