/*
 * Holds one aim's logo, type, value, unit, id and modify time, all as strings.
 */
package com.dorrara.ringing.ui.home.bean

data class DailyAimsBean(
    val aimLogo: String,
    val aimTypeName: String,
    val aimValue: String,
    val gmtModify: String,
    val aimUnit: String,
    val aimType: String,
    val aimId: String
)
