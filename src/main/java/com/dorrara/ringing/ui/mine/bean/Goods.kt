/*
 * Service item with an integer price, service length in days, and start and end dates held as
 * strings.
 */
package com.dorrara.ringing.ui.mine.bean

import java.io.Serializable

/**
 * Serializable stays valid only while every field is serializable; all are currently String or
 * Int.
 */
data class Goods(
    val endDate: String,
    val goodsId: String,
    val goodsName: String,
    val goodsType: Int,
    val price: Int,
    val remark: String,
    val serviceDays: Int,
    val startDate: String
): Serializable
