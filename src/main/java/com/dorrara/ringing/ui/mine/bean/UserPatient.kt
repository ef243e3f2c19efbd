/*
 * Holds one patient record's identity, contact, device and group fields; as a data class it
 * compares by value and supports copy.
 */
package com.dorrara.ringing.ui.mine.bean

data class UserPatient(
    val cardNo: String,
    val cardType: Int,
    val devicePhone: String,
    val familyGroupId: Int,
    val groupId: String,
    val hospitalId: String,
    val idNo: String,
    val imei: String,
    val patientId: Int,
    val phone: String,
    val photo: String,
    val realName: String,
    val relation: String,
    val serviceStatus: Int,
    val userId: String
)
