/*
 * Forces a BottomNavigationView to show every item's label and turns off the shifting animation on
 * each item view. Any exception raised while doing so is logged and swallowed, so the rest of the
 * screen setup goes on.
 */
package com.dorrara.ringing.widget

import com.lanvibex.kotlin.baselibs.utils.NLog
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

class BottomNavigationViewUtil {

    companion object {

        /**
         * Expects the menu view to be the navigation view's first child, with every child of that
         * menu being an item view.
         */
        fun disableShiftMode(view: BottomNavigationView) {
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                menuView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
                for (i in 0 until menuView.childCount) {
                    val itemView = menuView.getChildAt(i) as BottomNavigationItemView
                    itemView.setShifting(false)
                }
            } catch (e: Exception) {
                NLog.e("Unable to get shift mode field$e")
            }

        }
    }

}
