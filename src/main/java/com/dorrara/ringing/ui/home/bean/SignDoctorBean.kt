/*
 * One page of SignDoctorData entries, with page number, page size and total count.
 */
package com.dorrara.ringing.ui.home.bean

data class SignDoctorBean(
    val data: List<SignDoctorData>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
