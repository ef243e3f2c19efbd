/*
 * Holds one visit record: doctor, patient, scheme and follow-up form details as plain strings,
 * plus a list of TargetBean entries, with data-class equality and copy.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

/**
 * Java serialization of an instance also writes targetList, so each TargetBean must be
 * serializable or writing fails with NotSerializableException.
 */
data class Visit(
    val advantage: String,
    val birthday: String,
    val departmentName: String,
    val doctorId: String,
    val doctorName: String,
    val doctorPhoto: String,
    val followupWay: String,
    val gender: String,
    val groupId: String,
    val groupName: String,
    val hospitalName: String,
    val isNormal: String,
    val patientId: String,
    val patientName: String,
    val patientPhoto: String,
    val phone: String,
    val position: String,
    val recordId: String,
    val relation: String,
    val schemeName: String,
    val status: String,
    val targetList: List<TargetBean>,
    val unusual: String,
    val visitFormDescription: String,
    val visitFormUrl: String,
    val visitTime: String
) : Serializable
