package com.dorrara.ringing.ui.dynamic.bean

/**
 * 消息状态枚举
 */
enum class MessageStatus {
    /**
     * Exactly three states, so an exhaustive when over this enum must handle each.
     */
    SENDING,  // 发送中
    FAILED,   // 发送失败
    SENT      // 已发送
}
