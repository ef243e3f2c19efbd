/*
 * Holds one visit record's normal and abnormal counts with its AbnormalTarget list, and implements
 * Serializable.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

data class VisitReport(
	val abnormalNum: Int,
	val abnormalTargetList: List<AbnormalTarget>,
	val normalNum: Int,
	val visitDate: String,
	val visitRecordId: String
): Serializable
