/*
 * Holds a field name, its value and a normality flag, all as strings; Serializable.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

data class AbnormalTarget(

    val fieldName: String,
    val fieldValue: String,
    val isNormal: String
):Serializable
