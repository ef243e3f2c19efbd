/*
 * Holds one chat consult entry as plain strings: the sender's details, the target group's details,
 * session id, title, message texts and creation time.
 */
package com.dorrara.ringing.ui.dynamic.bean

import java.io.Serializable

/**
 * Serializable, while the ChatConsults page that lists these is not.
 */
data class ChildData(
    val departmentName: String,
    val description: String,
    val fromUserId: String,
    val fromUserName: String,
    val fromUserPhoto: String,
    val gmtCreate: String,
    val haveNewMessage: String,
    val id: String,
    val position: String,
    val replyMessage: String,
    val sessionId: String,
    val showMessage: String,
    val title: String,
    val toGroupId: String,
    val toGroupName: String,
    val toGroupPhoto: String
):Serializable
