/*
 * Immutable value record of five strings: pickup description, number and place, plus trade result
 * and status.
 */
package com.dorrara.ringing.ui.mine.bean

data class PayServiceResultBean(
    val pickupDescription:String,
    val pickupNo:String,
    val pickupPlace:String,
    val tradeResult:String,
    val tradeStatus:String
)
