/*
 * Describes one device entry held in AllServiceBean's list; every field, including isDefault, is a
 * String.
 */
package com.dorrara.ringing.ui.mine.bean

data class Device(
    val deviceName: String,
    val devicePhone: String,
    val id: String,
    val imei: String,
    val isDefault: String
)
