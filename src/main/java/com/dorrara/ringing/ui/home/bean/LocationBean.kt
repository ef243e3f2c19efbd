/*
 * Holds one location record: address, city, imei, latitude and longitude as strings, and an
 * integer type.
 */
package com.dorrara.ringing.ui.home.bean

data class LocationBean(
    val address: String,
    val city: String,
    val imei: String,
    val latitude: String,
    val longitude: String,
    val type: Int
)
