/*
 * Serializable record pairing a device imei with an aim type and a sleep duration.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class SleepData(
    val aimType: Int,
    val imei: String,
    val sleepDuration: Int
):Serializable
