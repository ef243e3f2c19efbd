/*
 * Logs each HTTP exchange through NLog, but only while AppConfig.debug is set. The request body is
 * copied into a buffer and read as UTF-8 before sending. The reply body is peeked up to 1 MiB.
 */
package com.dorrara.ringing.http.interceptor

import com.dorrara.ringing.extension.AppConfig
import com.lanvibex.kotlin.baselibs.utils.NLog
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request (method, url, body) and its reply (code, body) through NLog when
 * AppConfig.debug is on.
 */
class LogInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!AppConfig.debug) return chain.proceed(request)
        val body = request.body?.let { Buffer().also { b -> it.writeTo(b) }.readUtf8() } ?: ""
        NLog.d(TAG, "--> ${request.method} ${request.url} $body")
        val response = chain.proceed(request)
        // peekBody leaves the response stream unread, so the caller still gets the whole body.
        NLog.d(TAG, "<-- ${response.code} ${request.url} ${response.peekBody(1024 * 1024).string()}")
        return response
    }

    companion object {
        private const val TAG = "LogInterceptor"
    }
}
