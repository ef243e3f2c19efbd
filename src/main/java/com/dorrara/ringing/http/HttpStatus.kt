package com.dorrara.ringing.http

/**
 * @Des: 接口请求状态码
 */

object HttpStatus {

    /**
     * 请求成功
     */
    const val SUCCESS = 1

    /**
     * 请求未知错误
     */
    const val UNKNOWN_ERROR = 1002

    /**
     * 服务器异常
     */
    const val SERVER_ERROR = 1003

    /**
     * 网络错误
     */
    const val NETWORK_ERROR = 1004

    /**
     * API解析异常
     */
    const val API_ERROR = 1005

    /**
     * 用户未登录
     */
    const val NOT_LOGIN = 9527

    /**
     * token过期
     */
    const val TOKEN_INVALID = 401

    /**
     * 非此用户
     */
    const val NOT_PATIENT_ID = 1314

}
