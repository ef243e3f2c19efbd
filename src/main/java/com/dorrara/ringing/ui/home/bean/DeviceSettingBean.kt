/*
 * Holds one device's settings as an immutable record, with every value, even on/off switches,
 * limits and times, kept as a String.
 */
package com.dorrara.ringing.ui.home.bean

/**
 * Values stay raw strings here, so any parsing or range check is left to the reader.
 */
data class DeviceSettingBean(
    val bpEnable: String,
    val callmode: String,
    val dbpLow: String,
    val fallEnable: String,
    val frequencyLocation: String,
    val heartrateEnable: String,
    val imei: String,
    val locationEnable: String,
    val profile: String,
    val sbpHigh: String,
    val sleepEnable: String,
    val sleepEndTime: String,
    val sleepStartTime: String,
    val sosDialCycleTimes: String,
    val stepEnable: String,
    val stepObjective: String,
    val thesholdHeartrateHigh: String,
    val thesholdHeartrateLow: String,
)
