/*
 * Pairs a string type tag with a HospitalNoticeBean payload in one value.
 */
package com.dorrara.ringing.ui.home.bean

data class NoticeBean(
    val type: String,
    val data: HospitalNoticeBean
)
