/*
 * Holds a field list together with one target's id, type and type name.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class VisitTargetField(

	val fieldList: List<Field>,
	val targetId: String,
	val targetType: String,
	val targetTypeName: String
)
