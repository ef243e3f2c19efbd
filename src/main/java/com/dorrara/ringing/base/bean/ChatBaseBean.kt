/*
 * Wraps one chat message with a response code, message text and type.
 */
package com.dorrara.ringing.base.bean

data class ChatBaseBean(
    val code: Int,
    val data: AnswersChatList,
    val message: String,
    val type: Int
)
