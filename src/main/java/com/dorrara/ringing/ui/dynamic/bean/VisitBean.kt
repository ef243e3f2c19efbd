/*
 * Holds one page of Visit results with its paging numbers and the overall total.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class VisitBean(
    val pageNo: Int,
    val pageSize: Int,
    val total: Int,
    val visitList: List<Visit>
)
