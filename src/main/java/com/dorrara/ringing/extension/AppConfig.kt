package com.dorrara.ringing.extension

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object AppConfig {

    /** Debug build: the development hosts, JPush debug mode and request logging. */
    var debug: Boolean = false

    /** The map as a JSON request body; null values are left out. */
    fun createRequestBody(map: Map<String, Any?>): RequestBody {
        return Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())
    }
}
