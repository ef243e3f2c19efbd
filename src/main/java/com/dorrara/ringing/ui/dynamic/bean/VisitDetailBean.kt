/*
 * Groups one visit's patient, doctor, department, device and scheme fields into an immutable
 * value, with every field a string except the lists of VisitDetail and TargetBean items.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class VisitDetailBean(
	val advantage: String,
	val departmentId: String,
	val devicePhone: String,
	val imei: String,
	val departmentName: String,
	val doctorId: String,
	val doctorName: String,
	val doctorPhoto: String,
	val followupWay: String,
	val groupId: String,
	val hospitalName: String,
	val isNormal: String,
	val patientId: String,
	val patientName: String,
	val patientPhoto: String,
	val position: String,
	val recordId: String,
	val relation: String,
	val schemeName: String,
	val status: String,
	val unusual: String,
	val visitDetailList: List<VisitDetail>,
	val visitTargetFieldList: List<TargetBean>,
	val visitTime: String
)
