package com.dorrara.ringing.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {
    private var mPrevMoveX: Int = 0

    /**
     * A null context throws here, before ViewPager is constructed.
     */
    constructor(context: Context?) : super(context!!) {}

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
}
