/*
 * Immutable record pairing a time string with an Int recommend value and a chosen flag.
 */
package com.dorrara.ringing.ui.home.bean

/**
 * Since isChoose is a val, changing the selection needs copy().
 */
data class FrequencyLocationBean (
    val time: String,
    val recommend: Int,
    val isChoose: Boolean
)
