/*
 * Holds the same group details as DoctorGroup, without a doctor list and with position in place of
 * pickupPlace.
 */
package com.dorrara.ringing.ui.mine.bean

/**
 * All thirteen properties are non-null Strings and are compared by value in equals.
 */
data class DoctorGroupBean(
    val departmentId:String,
    val departmentName:String,
    val description:String,
    val groupAdvantage:String,
    val groupId:String,
    val groupName:String,
    val groupPhoto:String,
    val groupQrcode:String,
    val hospitalId:String,
    val hospitalName:String,
    val orgId:String,
    val position:String,
    val serviceTime:String
)
