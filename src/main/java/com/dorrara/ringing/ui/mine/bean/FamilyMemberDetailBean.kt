/*
 * Immutable full profile of one family member: identity documents, contact details, an address
 * split into province, city, area and street, and free-text disease history.
 */
package com.dorrara.ringing.ui.mine.bean

data class FamilyMemberDetailBean(
    val address: String,
    val area: String,
    val birthday: String,
    val cardNo: String,
    val cardType: Int,
    val city: String,
    val diseaseHistory: String,
    val gender: Int,
    val idNo: String,
    val medicalNo: String,
    val patientId: Int,
    val phone: String,
    val photo: String,
    val province: String,
    val realName: String,
    val relation: String,
    val socialNo: String,
    val street: String
)
