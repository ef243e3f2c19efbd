/*
 * Immutable holder of five non-null strings, with data-class equality and copy.
 */
package com.dorrara.ringing.ui.home.bean

data class HomeLiveData(
    val livePhoto: String,
    val livePhone: String,
    val liveH5Url: String,
    val liveTheme: String,
    val sougouMingyiUrl: String,
)
