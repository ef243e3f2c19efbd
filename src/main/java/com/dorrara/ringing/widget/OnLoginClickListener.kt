/*
 * A click listener that calls onLoginClick only when GlobalParam.isLoginOrJump() returns true, and
 * otherwise ignores the click.
 */
package com.dorrara.ringing.widget

import android.view.View
import com.dorrara.ringing.extension.GlobalParam

abstract class OnLoginClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!GlobalParam.isLoginOrJump()) return
        onLoginClick(v)
    }

    abstract fun onLoginClick(v: View?)
}
