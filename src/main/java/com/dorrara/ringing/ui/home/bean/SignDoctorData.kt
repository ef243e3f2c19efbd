package com.dorrara.ringing.ui.home.bean

/**
 * @Description: 签约医生返回数据
 *
 */
data class SignDoctorData(
    val departmentId: String,
    val departmentName: String,
    val description: String,
    val groupAdvantage: String,
    val groupId: String,
    val groupName: String,
    val groupPhoto: String,
    val groupQrcode: String,
    val hospitalId: String,
    val hospitalName: String,

    val orgId: String,
    val position: String,
    val serviceTime: String
)
