/*
 * SOS mode option whose text fields default to empty strings and which is unselected unless
 * isChoose is passed.
 */
package com.dorrara.ringing.ui.home.bean

data class SosModeBean(
    val title: String = "",
    val des: String = "",
    val sosDialCycleTimes: String = "",
    val isChoose: Boolean = false
)
