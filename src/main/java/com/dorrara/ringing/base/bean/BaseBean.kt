package com.dorrara.ringing.base.bean

/**
 * The backend's envelope: code 1 (HttpStatus.SUCCESS) means success, msg explains any other code,
 * data is the payload and may be null.
 */
class BaseBean<T> {
    /**
     * Keeps 0 when the reply carries no code, so a reply without a code never reads as success.
     */
    var code: Int = 0
    var msg: String = ""
    var data: T? = null
    var patientId: String? = null
}
