/*
 * Describes one target by id and type, with its list of FieldBean entries.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

/**
 * Serializing this also serializes fieldList, so each FieldBean must be serializable too.
 */
data class TargetBean(
    val fieldList: List<FieldBean>,
    val targetId: String,
    val targetType: String,
    val targetTypeName: String
): Serializable
