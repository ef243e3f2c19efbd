/*
 * Immutable value holder keyed by imei; Serializable so it can travel whole.
 */
package com.dorrara.ringing.ui.home.bean

data class BpData(
    val aimType: Int,
    val dbp: Int,
    val dbpL: Int,
    val imei: String,
    val sbp: Int,
    val sbpH: Int
) : java.io.Serializable
