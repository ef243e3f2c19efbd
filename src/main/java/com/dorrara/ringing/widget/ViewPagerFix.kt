package com.dorrara.ringing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager for zoomable pictures: a pinch inside a PhotoView can make ViewPager's touch
 * handling throw "pointerIndex out of range"; such events are dropped instead of crashing.
 */
class ViewPagerFix : ViewPager {
    private var mPrevMoveX: Int = 0

    /**
     * A null context throws here, before ViewPager is constructed.
     */
    constructor(context: Context?) : super(context!!) {}

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
