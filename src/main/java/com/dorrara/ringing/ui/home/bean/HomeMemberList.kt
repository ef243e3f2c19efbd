/*
 * Mutable record of one member for the home list, holding optional health readings, device
 * details, visit messages and reports. Its strings default to empty and its objects to null.
 */
package com.dorrara.ringing.ui.home.bean

import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.dynamic.bean.VisitReport
import java.io.Serializable

/**
 * Java serialization writes every non-null nested object too, so each of those types must also be
 * Serializable or writing throws.
 */
data class HomeMemberList(
        var bpData: BpData?=null,
        var heartrateData: HeartrateData?=null,
        var imei: String?=null,
        var deviceName: String = "",
        var devicePhone: String = "",
        var messageList: List<Visit> ?= null,
        var chartList: List<VisitReport>?=null,
        var messageNum: Int=0,
        var patientId: String = "",
        var photo: String = "",
        var realName: String = "",
        var relation: String = "",
        var sleepData: SleepData?=null,
        var stepData: StepData?=null,
        var patientHospitalData: PatientHospitalData?=null
        ): Serializable
