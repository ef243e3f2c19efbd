/*
 * Holds one service's details as an immutable data class, with its doctor group, order, patient
 * and pickup values, and its dates kept as strings.
 */
package com.dorrara.ringing.ui.mine.bean

/**
 * No field has a default or allows null, so all sixteen values must be passed when it is built.
 */
data class ServiceDetailBean(
    val doctorGroup: DoctorGroupBean,
    val endDate: String,
    val groupId: String,
    val groupName: String,
    val hospitalId: String,
    val orderId: Int,
    val patientId: Int,
    val pickupNo: String,
    val pickupPlace: String,
    val realName: String,
    val serviceDays: Int,
    val serviceId: String,
    val serviceName: String,
    val serviceStatus: Int,
    val startDate: String,
    val userId: String
)
