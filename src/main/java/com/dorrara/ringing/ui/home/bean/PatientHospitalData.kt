/*
 * Bundles InHospitalService, InOrLeaveHospital and RecurePlan records into one value that is
 * marked Serializable.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class PatientHospitalData(
    val inHospitalService: InHospitalService,
    val inOrLeaveHospital: InOrLeaveHospital,
    val recurePlan: RecurePlan
): Serializable{}
