/*
 * Sends a settings change for one device IMEI carrying one or two key/value pairs, and reports
 * which key succeeded through isSuccess.
 */
package com.dorrara.ringing.ui.home.viewmodel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import unnamed.ss

class ResetHealthDataViewModel : ViewModel() {

    val isSuccess = MutableLiveData<String>()


    @SuppressLint("CheckResult")
    fun modifyDeviceData(context: Context, mImei: String, key: String, content: String, key2: String? = null, content2: String? = null) {
        val map = mutableMapOf<String, Any?>()
        map["imei"] = mImei
        map[key] = content
        // key2 and content2 go together: a non-null key2 with a null content2 throws at the !!
        // cast.
        if (key2 != null) {
            map[key2] = content2!!
        }
        // On success isSuccess receives only the first key, so observers can tell which setting
        // changed; both toasts use the application rather than the passed context.
        ApiManager.apiService.modifyDeviceData(AppConfig.createRequestBody(map)).ss(context,
                onSuccess = {
                    CustomToast(MyApplication.application, "设置成功").show()
                    isSuccess.postValue(key)
                },
                onError = {
                    CustomToast(MyApplication.application, it).show()
                })

    }
}
