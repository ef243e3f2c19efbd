/*
 * Holds a user's profile, status and token; every field has a default, so User() builds an empty
 * placeholder.
 */
package com.dorrara.ringing.ui.mine.bean

data class User(
    val avatar: String = "",
    val thirdpartyUserId: String = "",
    val city: String = "",
    val groupId: String = "",
    val id: Int = 0,
    val nickName: String = "",
    val province: String = "",
    val status: Int = 0,
    val token: String = "",
    val userId: String = "",
    val phone:String="",
)
