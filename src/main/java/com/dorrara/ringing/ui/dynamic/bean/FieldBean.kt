/*
 * Same three string fields as Field, but this one is Serializable.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

data class FieldBean(
    val fieldName: String,
    val fieldValue: String,
    val isNormal: String
):Serializable
