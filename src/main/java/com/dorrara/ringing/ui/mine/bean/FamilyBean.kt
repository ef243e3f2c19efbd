/*
 * Immutable summary of one family member, identified by an integer patient id.
 */
package com.dorrara.ringing.ui.mine.bean

data class FamilyBean(
    val cardNo: String,
    val cardType: Int,
    val patientId: Int,
    val photo: String,
    val realName: String,
    val relation: String,
    val serviceStatus: Int
)
