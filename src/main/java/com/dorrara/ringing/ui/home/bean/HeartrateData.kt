/*
 * Immutable heart-rate record whose fields are all Int or String, and which can be written through
 * Java serialization.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class HeartrateData(
    val aimType: Int,
    val heartrate: Int,
    val imei: String,
    val thesholdHeartrateH: Int,
    val thesholdHeartrateL: Int
) : Serializable
