/*
 * Exposes two methods to page JavaScript, and each one hops onto the activity's UI thread because
 * bridge calls arrive off it before they touch views.
 */
package com.dorrara.ringing.ui.web

import android.app.Activity
import android.widget.TextView

class WebJsHook(val context: Activity, val view: TextView? = null) {

    @android.webkit.JavascriptInterface
    fun setTitle(str: String) {
        context.runOnUiThread {
            view?.text = str
        }
    }


    @android.webkit.JavascriptInterface
    fun callTel(phone:String) {
        context.runOnUiThread {
            if (view!= null) {
                com.lanvibex.kotlin.baselibs.utils.CommonUtil.callPhone(context, phone)
            }
        }
    }
}
