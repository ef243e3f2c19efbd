package com.dorrara.ringing.ui.home.bean

/**
 * @Description: 签约选择科室列表返回数据
 *
 */
data class SignHospitalDepartmentBean(
    val departmentId: String,
    val departmentName: String
)
