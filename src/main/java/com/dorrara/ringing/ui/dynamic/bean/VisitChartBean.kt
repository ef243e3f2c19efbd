/*
 * Read-only data class pairing string-typed visit totals with a list of VisitReport entries.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class VisitChartBean(
    val abnormalNumTotal: String,
    val normalRateTotal: String,
    val visitReportList: List<VisitReport>,
    val visitTotal: String
)
