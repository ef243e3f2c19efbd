/*
 * Pairs a title with a ready Drawable object rather than a resource id.
 */
package com.dorrara.ringing.ui.home.bean

import android.graphics.drawable.Drawable

data class HomeFootBean(
    val title: String,
    val imgRes: Drawable
)
