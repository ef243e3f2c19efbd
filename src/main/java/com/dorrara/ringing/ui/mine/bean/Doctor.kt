/*
 * Holds one doctor's profile and department details, with every field, gender and ids included,
 * kept as a String.
 */
package com.dorrara.ringing.ui.mine.bean

data class Doctor(
    val advantage: String,
    val departmentId: String,
    val departmentName: String,
    val doctorId: String,
    val doctorName: String,
    val gender: String,
    val photo: String,
    val position: String
)
