/*
 * Holds the patient, physical-check and report fields as non-null strings; unlike the other beans
 * in this package, it does not implement Serializable.
 */
package com.dorrara.ringing.ui.home.bean

data class HospitalServiceDetail(
    val age: String,
    val checkDoctor: String,
    val gender: String,
    val patientName: String,
    val physicalAttention: String,
    val physicalItems: String,
    val physicalSpace: String,
    val physicalTime: String,
    val reportDiagnostics: String,
    val reportDoctor: String,
    val reportTime: String
)
