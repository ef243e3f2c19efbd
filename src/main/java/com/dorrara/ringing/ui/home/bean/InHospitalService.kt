/*
 * Serializable record pairing a hospitalId with service content and physical-check fields, all as
 * non-null strings.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class InHospitalService(
    val hospitalId: String,
    val content: String,
    val physicalItems: String,
    val physicalSpace: String,
    val physicalTime: String
):Serializable
