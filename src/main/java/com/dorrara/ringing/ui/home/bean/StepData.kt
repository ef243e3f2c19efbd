/*
 * Serializable record pairing a device imei with an aim type and a step value.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class StepData(
    val aimType: Int,
    val imei: String,
    val stepValue: Int
):Serializable
