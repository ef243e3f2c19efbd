/*
 * Immutable value record of a body string, an Int order id and an Int pay-needed flag.
 */
package com.dorrara.ringing.ui.mine.bean

data class PayOldOrderBean(
    val bizBody:String,
    val orderId:Int,
    val isNeedPay:Int
)
