/*
 * Immutable contact entry of seven strings, including name, phone and imei.
 */
package com.dorrara.ringing.ui.home.bean

data class RelativesPhoneBean(
        val dialFlag: String,
        val id: String,
        val imei: String,
        val name: String,
        val phone: String,
        val sequenceId: String,
        val familyNoId: String
)
