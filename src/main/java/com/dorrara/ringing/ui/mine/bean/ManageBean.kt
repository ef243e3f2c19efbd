/*
 * Immutable value record pairing an id and user id with a third-party platform name and phone.
 */
package com.dorrara.ringing.ui.mine.bean

data class ManageBean(
    val id:String,
    val thirdpartyPlatform:String,
    val userId:String,
    val phone:String
)
