/*
 * Immutable value record with PayOldOrderBean's three fields plus two trade-number strings; the
 * two classes share no type.
 */
package com.dorrara.ringing.ui.mine.bean

data class ServiceCreateOrderBean(
    val bizBody:String,
    val orderId:Int,
    val isNeedPay:Int,
    val outTradeNo:String,
    val tradeNo:String
)
