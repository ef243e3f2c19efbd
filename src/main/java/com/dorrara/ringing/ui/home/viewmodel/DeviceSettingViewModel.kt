/*
 * Fetches the device data for one IMEI, user and patient and publishes it through healthLiveData
 * for observers. postValue lets the value be set from any thread, and a response whose data is
 * null posts nothing, so observers keep the last value.
 */
package com.dorrara.ringing.ui.home.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.bean.DeviceSettingBean
import unnamed.ss

class DeviceSettingViewModel : ViewModel() {
    val healthLiveData = MutableLiveData<DeviceSettingBean>()
    fun getHealthData(context: Context, imei: String) {
        val map = mutableMapOf<String, Any?>()
        map["userId"] = GlobalParam.getUserId()
        map["imei"] = imei
        map["patientId"] = MyApplication.application.patId ?: "0"
        ApiManager.apiService.getDeviceData(AppConfig.createRequestBody(map)).ss(context, isShowLoading = false, onSuccess = {
            if (it.data != null) {
                healthLiveData.postValue(it.data)
            }
        })
    }
}
