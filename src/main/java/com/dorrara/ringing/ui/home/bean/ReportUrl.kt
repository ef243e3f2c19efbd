/*
 * Immutable data class wrapping a single string field, showReportUrl.
 */
package com.dorrara.ringing.ui.home.bean

data class ReportUrl(val showReportUrl: String)
