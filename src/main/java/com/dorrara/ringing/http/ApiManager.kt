/*
 * Builds the app's single ApiService: an OkHttp client with 60-second timeouts and two
 * interceptors feeds a Retrofit instance that uses the Gson converter and the RxJava2 call
 * adapter. The companion object creates and caches the service on first access, under a
 * class-level lock.
 */
package com.dorrara.ringing.http

import com.dorrara.ringing.http.gson.GsonConverterFactory
import com.dorrara.ringing.http.interceptor.LogInterceptor
import com.dorrara.ringing.http.interceptor.RequestInterceptor
import com.dorrara.ringing.http.util.NetURL
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * @Des: 请求接口对象
 */

class ApiManager private constructor() {

    /**
     * 创建Retrofit2
     */
    private val mRetrofit: Retrofit by lazy {
        // Reading mOkHttpClient inside createRetrofit2 triggers that lazy first, so the client is
        // always built before Retrofit.
        createRetrofit2()
    }

    /**
     * 创建OkHttpClient
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        createOkhttp()
    }

    /**
     * 获取接口请求类对象
     */
    fun createNetApi(): ApiService = mRetrofit.create(ApiService::class.java)

    /**
     * 创建Reftrofit
     */
    private fun createRetrofit2(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(NetURL.API_HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build()
    }

    /**
     * 创建OKHttpclient
     */
    private fun createOkhttp(): OkHttpClient {

        // RequestInterceptor is added first, so as an application interceptor it runs before
        // LogInterceptor, and the logger sees each request after RequestInterceptor has handled
        // it.
        val builder = OkHttpClient().newBuilder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(RequestInterceptor())
                .addInterceptor(LogInterceptor())
                .retryOnConnectionFailure(true)


        return builder.build()
    }

    companion object {


        private lateinit var mApiService: ApiService

        val apiService: ApiService
            get() {

                // Every read takes the lock, so two threads can never each create an ApiManager.
                synchronized(ApiManager::class.java) {
                    if (!::mApiService.isInitialized) {
                        mApiService = ApiManager().createNetApi()
                    }
                    return mApiService
                }
            }
    }
}
