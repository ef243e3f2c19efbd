package com.dorrara.ringing.ui.home.bean

/**
 * @Description: 签约选择医院列表返回数据
 *
 */
data class SignHospitalBean(
    val hospitalId: String,
    val hospitalName: String,
    val description: String,
    val photo: String,
    val distance: String,
    val orgChannel: Int
)
