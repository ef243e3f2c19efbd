package com.dorrara.ringing.http.util

/**
 * Picked from AppConfig.debug by NetURL.getType: DEVELOP when debug is set, otherwise MASTER.
 */
enum class NetType {
    //正式
    MASTER,
    //测试
    DEVELOP
}
