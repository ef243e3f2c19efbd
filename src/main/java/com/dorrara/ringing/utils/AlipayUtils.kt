package com.dorrara.ringing.utils

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Alipay sign-in and payment through the Alipay SDK (AuthTask / PayTask). The SDK calls block, so
 * they run on the io scheduler; the listener hears the outcome on the main thread.
 */
class AlipayUtils private constructor() {

    interface OnAuthListener {
        fun onAuthSuccess(authId: String?)
        fun onAuthFail()
    }

    interface OnPayListener {
        fun onPaySuccess()
        fun onPayFail()
        /** The payment is still being processed (its outcome is not known yet). */
        fun onPayWait()
    }

    companion object {
        /**
         * These are resultStatus values of the SDK. Both STATUS_PROCESSING and STATUS_UNKNOWN go
         * to onPayWait.
         */
        private const val STATUS_SUCCESS = "9000"
        private const val STATUS_PROCESSING = "8000"
        private const val STATUS_UNKNOWN = "6004"
        private const val AUTH_RESULT_CODE_SUCCESS = "200"

        /**
         * One shared instance, so each listener field holds only the newest request of its kind.
         */
        private val sInstance by lazy { AlipayUtils() }

        fun getInstance(): AlipayUtils = sInstance
    }

    private var authListener: OnAuthListener? = null
    private var payListener: OnPayListener? = null

    /**
     * Asks Alipay to authorize with the signed auth info; success hands over the auth code.
     */
    fun authV2(activity: Activity, authInfo: String, listener: OnAuthListener) {
        // A newer auth replaces this listener, and the older result is then dropped.
        authListener = listener
        Observable.fromCallable { AuthTask(activity).authV2(authInfo, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                // Dropped when release() came first or a newer request took the listener.
                if (authListener !== listener) return@subscribe
                // Cleared before the call, so each listener hears at most one outcome.
                authListener = null
                // The "result" field holds the auth reply as 'key=value&key="value"'.
                val fields = parseResult(result["result"])
                // Success needs both the SDK status and the auth result_code. A missing field
                // counts as failure.
                if (result["resultStatus"] == STATUS_SUCCESS && fields["result_code"] == AUTH_RESULT_CODE_SUCCESS) {
                    listener.onAuthSuccess(fields["auth_code"])
                } else {
                    listener.onAuthFail()
                }
            }, {
                if (authListener !== listener) return@subscribe
                authListener = null
                listener.onAuthFail()
            })
    }

    /**
     * Pays the order string the server signed.
     */
    fun alipayByData(activity: Activity, orderInfo: String?, listener: OnPayListener) {
        payListener = listener
        Observable.fromCallable { PayTask(activity).payV2(orderInfo, true) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (payListener !== listener) return@subscribe
                // Cleared first for the same reason as in authV2: one outcome per listener.
                payListener = null
                when (result["resultStatus"]) {
                    STATUS_SUCCESS -> listener.onPaySuccess()
                    STATUS_PROCESSING, STATUS_UNKNOWN -> listener.onPayWait()
                    else -> listener.onPayFail()
                }
            }, {
                if (payListener !== listener) return@subscribe
                payListener = null
                listener.onPayFail()
            })
    }

    /** Forgets the listeners, so a screen that is gone hears no late outcome. */
    fun release() {
        authListener = null
        payListener = null
    }

    /** 'a=1&b="2"' into a map (quotes around values dropped). */
    private fun parseResult(result: String?): Map<String, String> {
        // Null or empty gives an empty map, so every lookup is null and auth fails.
        if (result.isNullOrEmpty()) return emptyMap()
        return result.split("&").mapNotNull {
            val i = it.indexOf('=')
            // Splits at the first '=', so values may contain '='. Pieces with no key are dropped.
            // Example: 'auth_code="abc"&result_code="200"' gives {auth_code=abc, result_code=200}.
            if (i > 0) it.substring(0, i) to it.substring(i + 1).trim('"') else null
        }.toMap()
    }
}
