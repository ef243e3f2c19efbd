package com.dorrara.ringing.http.interceptor

import com.dorrara.ringing.extension.GlobalParam
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the login state with every request: headers "token" and "userId" while a user is logged
 * in, none otherwise.
 */
class RequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!GlobalParam.isLogin()) return chain.proceed(request)
        // header() replaces any token or userId the caller already set instead of adding a second
        // one.
        return chain.proceed(
            request.newBuilder()
                .header("token", GlobalParam.getToken())
                .header("userId", GlobalParam.getUserId())
                .build()
        )
    }
}
