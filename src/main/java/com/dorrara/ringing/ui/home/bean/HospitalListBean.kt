/*
 * Immutable list entry: record id and type, physical fields, two page links and an Int read flag.
 */
package com.dorrara.ringing.ui.home.bean

data class HospitalListBean(
    val h5UrlAfter: String,
    val h5UrlBefore: String,
    val isRead: Int,
    val physicalItems: String,
    val physicalSpace: String,
    val physicalTime: String,
    val recordId: String,
    val recordType: String
)
