/*
 * Builds a Toast whose view comes from the toast_custom layout, with the message in tv_prompt and
 * the toast centred on screen. The constructor does all the setup and show() only displays it; the
 * duration defaults to LENGTH_SHORT.
 */
package com.lanvibex.kotlin.baselibs.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.dorrara.ringing.R

class CustomToast {

    private val toast : Toast

    private val textView : TextView

    constructor(context: Context?, message: String) : this(context, message, Toast.LENGTH_SHORT)

    constructor(context: Context?, message: String, duration: Int) {
        toast = Toast(context)
        toast.duration = duration
        val view = View.inflate(context, R.layout.toast_custom, null)
        textView = view.findViewById(R.id.tv_prompt)
        textView.text = message
        toast.view = view
        toast.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show() {
        toast.show()
    }

}
