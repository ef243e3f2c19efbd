/*
 * Carries one phone number with its remark and an integer isVisitPhone flag.
 */
package com.dorrara.ringing.ui.home.bean

data class VisitPhoneBean(
    val isVisitPhone: Int,
    val phone: String,
    val phoneRemark: String
)
