/*
 * Holds one reminder message as a record of plain strings.
 */
package com.dorrara.ringing.ui.dynamic.bean

/**
 * isRead is the only var, so a read state can be changed on an existing instance.
 */
data class RemindListBean(
    val content: String,
    val gmtCreate: String,
    val imei: String,
    val isAbnormal: String,
    var isRead: String,
    val messageId: String,
    val messageType: String,
    val messageTypeLogo: String,
    val messageTypeName: String,
    val patientId: String,
    val userId: String
)
