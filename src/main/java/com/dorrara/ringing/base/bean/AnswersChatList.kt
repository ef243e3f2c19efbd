/*
 * Holds one chat message with sender, recipient, content, media and read-state fields, mostly as
 * nullable strings.
 */
package com.dorrara.ringing.base.bean

import com.dorrara.ringing.ui.dynamic.bean.MessageStatus

/**
 * gmtCreate and status are var, so they can change after creation. contentLength defaults to an
 * empty string rather than null.
 */
data class AnswersChatList(
    val sendTimestamp: String? = null,
    val content: String? = null,
    val contentType: String? = null,
    val fromUserId: String? = null,
    val fromUserName: String? = null,
    val fromUserPhoto: String? = null,
    val videoThumbnail: String? = null,
    var gmtCreate: String? = null,
    val groupId: String? = null,
    val isPatient: String? = null,
    val isRead: String? = null,
    val listId: String? = null,
    val sessionId: String? = null,
    val toUserId: String? = null,
    val toUserName: String? = null,
    val toUserPhoto: String? = null,
    val wordContent: String? = null,
    val contentLength: String = "",
    var status: MessageStatus? = null
)
