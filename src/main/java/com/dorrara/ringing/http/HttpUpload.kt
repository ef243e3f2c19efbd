/*
 * Uploads a local file as one multipart part named "file" through
 * ApiManager.apiService.uploadFile, and reports the outcome to an UploadCallback. The three
 * methods differ only in the media type (image, audio or video) and in the loading flag they pass.
 * Each method checks that the file exists before sending, and reports failure right away if it
 * does not. On success the callback gets data?.fileUrl, which may be null. Every error reaches the
 * caller as the same fixed message, with no detail from the server.
 */
package com.dorrara.ringing.http

import android.content.Context
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.ss
import java.io.File

object HttpUpload {

    interface UploadCallback {
        fun uploadFail(errMsg: String)
        fun uploadSuccess(url: String?)
    }

    /**
     * isShowLoad is passed on as isShowLoading and defaults to true, while uploadAudio passes no
     * flag and uploadVideo passes false.
     */
    fun uploadFile(context: Context, file: File, callback: UploadCallback, isShowLoad: Boolean = true) {
        val requestFile= file.asRequestBody("image/*".toMediaType())
        // The part's filename is the local file's own name.
        val body= MultipartBody.Part.createFormData("file", file.name, requestFile)
        // A missing file produces no request and fails at once.
        if (file.exists()){
            ApiManager.apiService.uploadFile(body).ss(context=context, isShowLoading = isShowLoad, onSuccess = {
                callback.uploadSuccess(it.data?.fileUrl)
            }, onError = {
                callback.uploadFail("上传失败")
            })
        } else callback.uploadFail("上传失败")
    }

    fun uploadAudio(context: Context, file: File, callback: UploadCallback) {
        val requestFile=file.asRequestBody("audio/*".toMediaType())
        val body= MultipartBody.Part.createFormData("file", file.name,requestFile)
        if (file.exists()){
            ApiManager.apiService.uploadFile(body).ss(context=context, onSuccess = {
                callback.uploadSuccess(it.data?.fileUrl)
            }, onError = {
                callback.uploadFail("上传失败")
            })
        } else callback.uploadFail("上传失败")
    }

    fun uploadVideo(context: Context, file: File, callback: UploadCallback) {
        val requestFile=file.asRequestBody("video/*".toMediaType())
        val body= MultipartBody.Part.createFormData("file", file.name,requestFile)
        if (file.exists()){
            ApiManager.apiService.uploadFile(body).ss(context=context, isShowLoading = false, onSuccess = {
                callback.uploadSuccess(it.data?.fileUrl)
            }, onError = {
                callback.uploadFail("上传失败")
            })
        } else callback.uploadFail("上传失败")
    }

}
