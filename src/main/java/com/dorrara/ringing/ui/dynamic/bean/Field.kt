/*
 * Holds one named value with its normality flag, all as strings.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class Field(
    val fieldName: String,
    val fieldValue: String,
    val isNormal: String
)
