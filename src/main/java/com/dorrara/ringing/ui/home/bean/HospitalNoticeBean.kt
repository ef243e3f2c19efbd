package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

/**
 *   住院推送信息
 */
data class HospitalNoticeBean(
    val hospitalId: String,
    val hospitalName: String,
    val patientId: String,
    val patientPhoto: String,
    val realName: String,
    val relation: String
):Serializable
