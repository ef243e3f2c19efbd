/*
 * Pairs abnormal and normal counts with one time label; Serializable for transfer.
 */
package com.dorrara.ringing.ui.home.bean

data class ChartBean(
    val abnormalNum: Int,
    val normalNum: Int,
    val time: String
) : java.io.Serializable
