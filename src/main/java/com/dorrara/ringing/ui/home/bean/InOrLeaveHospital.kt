/*
 * Serializable holder of a hospitalId with its inpatient and leave-hospital URL strings.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class InOrLeaveHospital(
    val hospitalId: String,
    val inpatientUrl: String,
    val leaveHospitalUrl: String
):Serializable
