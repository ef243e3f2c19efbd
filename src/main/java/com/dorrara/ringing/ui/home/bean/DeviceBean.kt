/*
 * Holds one device's name, phone, id and imei; isDefault is a String.
 */
package com.dorrara.ringing.ui.home.bean

data class DeviceBean(
    val deviceName: String,
    val devicePhone: String,
    val id: String,
    val imei: String,
    val isDefault: String
)
