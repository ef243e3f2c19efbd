/*
 * Holds one person's identity and card details together with their Device list; even the device
 * quantity is kept as plain text.
 */
package com.dorrara.ringing.ui.mine.bean

data class AllServiceBean(
    val cardNo: String,
    val cardType: String,
    val deviceList: List<Device>,
    val deviceNumRemark: String,
    val deviceQuantity: String,
    val patientId: String,
    val photo: String,
    val realName: String,
    val relation: String
)
