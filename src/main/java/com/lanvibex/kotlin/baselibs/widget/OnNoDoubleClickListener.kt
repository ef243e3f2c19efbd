/*
 * Click listener that forwards a click to onNoDoubleClick only when more than the throttle window,
 * 1000 ms by default, has passed since the last forwarded click.
 */
package com.lanvibex.kotlin.baselibs.widget

import android.view.View

/**
 * 防止快速点击
 */
abstract class OnNoDoubleClickListener : View.OnClickListener {

    private var mLastClickTime: Long = 0
    private var mThrottleFirstTime: Long = 1000L

    constructor() {

    }

    constructor(throttleFirstTime: Long) {
        mThrottleFirstTime = throttleFirstTime
    }

    override fun onClick(v: View?) {
        val time = System.currentTimeMillis()
        // With a 1000 ms window and a forward at 5000, clicks at 5800 and 6000 are dropped and one
        // at 6001 goes through, and dropped clicks do not move the timer.
        if (time - mLastClickTime > mThrottleFirstTime) {
            mLastClickTime = time
            onNoDoubleClick(v)
        }
    }

    /**
     * 实现方法，响应点击事件
     */
    abstract fun onNoDoubleClick(v: View?)

}
