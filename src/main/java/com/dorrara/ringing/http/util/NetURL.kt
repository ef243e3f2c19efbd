/*
 * Holds fixed web page addresses and picks the REST and WebSocket hosts for the current
 * environment. getType maps AppConfig.debug to DEVELOP and anything else to MASTER. Each lazy host
 * checks its system property first and consults getType only on its first read. getWebSocketUrl
 * builds the socket address from that host and from session values read at each call.
 */
package com.dorrara.ringing.http.util

import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam

/**
 * 环境参数
 */
object NetURL {

    private const val WEB_URL = "https://pages.example"
    /**
     * The four chart URLs end in "aimType=" with no value, so a caller appends the type directly,
     * while imei and patientId are fixed in the string.
     */
    const val URL_HEART_RATE =
        "$WEB_URL/heartRate?imei=860000000000000&patientId=1000&aimType="
    const val URL_SLEEP = "$WEB_URL/sleep?imei=860000000000000&patientId=1000&aimType="
    const val URL_STEPS = "$WEB_URL/steps?imei=860000000000000&patientId=1000&aimType="
    const val URL_BLOOP =
        "$WEB_URL/bloodPressure?imei=860000000000000&patientId=1000&aimType="
    const val URL_RECOVERY_MANAGE = "$WEB_URL/recoveryManageProtocol"
    const val URL_PRIVACY_PROTOCOL = "$WEB_URL/privacyProtocol"
    const val URL_USER_SERVICE = "$WEB_URL/userServeProtocol"
    const val URL_OPRATION = "$WEB_URL/opration"
    const val URL_ABOUT_US = "$WEB_URL/about"

    /**
     * Lazy means the host is fixed on first access; changing AppConfig.debug afterwards does not
     * switch environments. The system properties "api.host" and "socket.host" point both
     * elsewhere (the backend stand-in of the tests and the start command).
     */
    val API_HOST: String by lazy {
        System.getProperty("api.host") ?: when (getType()) {
            NetType.MASTER -> URL_BASE_MASTER
            NetType.DEVELOP -> URL_BASE_DEVELOP
        }
    }
    internal fun getType(): NetType = if (AppConfig.debug) NetType.DEVELOP else NetType.MASTER
    private const val URL_BASE_MASTER = "https://service.example/"

    //测试环境
    private const val URL_BASE_DEVELOP =
        "https://service-dev.example/"

    private const val WEB_SOCKET_RELEASE =
        "wss://socket.example"


    private const val WEB_SOCKET_DEV =
        "wss://socket-dev.example:443"

    private val SOCKET_HOST: String by lazy {
        System.getProperty("socket.host") ?: when (getType()) {
            NetType.MASTER -> WEB_SOCKET_RELEASE
            NetType.DEVELOP ->
                WEB_SOCKET_DEV
        }
    }
    /**
     * With host H, user id 7, token t and session s, the result is H?userId=7&token=t&sessionId=s.
     * User id and token are read from GlobalParam on every call, unlike the host, which is fixed
     * after its first use.
     */
    fun getWebSocketUrl(sessionId: String): String {
        val sb = StringBuffer()
            .append(SOCKET_HOST)
            .append("?userId=")
            .append(GlobalParam.getUserId())
            .append("&token=")
            .append(GlobalParam.getToken())
            .append("&sessionId=")
            .append(sessionId)
        return sb.toString()
    }
}
