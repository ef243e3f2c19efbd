/*
 * Groups one PatientHospitalData with its Visit list and VisitReport list as one read-only value.
 */
package com.dorrara.ringing.ui.dynamic.bean

import com.dorrara.ringing.ui.home.bean.PatientHospitalData

data class HomeCloudList(
    val patientHospitalData: PatientHospitalData,
    val visitList: List<Visit>,
    val visitReportList: List<VisitReport>
)
