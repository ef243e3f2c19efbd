/*
 * Pairs an integer image reference with its text content.
 */
package com.dorrara.ringing.ui.mine.bean

data class GetCardIdWayBean(
    val imgRes: Int,
    val content: String
)
