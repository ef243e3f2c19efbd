/*
 * Builds and sends the home screen's server requests. Each method fills a string-keyed map, turns
 * it into a body with AppConfig.createRequestBody and passes it to ApiManager.apiService. Most
 * methods return the service's Observable unchanged. getMainMemberList instead maps the reply into
 * a list of display beans and sets a patientId from the member at a given position. Several calls
 * read the current user id from GlobalParam at call time rather than taking it as an argument.
 */
package com.dorrara.ringing.model.home

import com.lanvibex.kotlin.baselibs.mvp.BaseModel
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.http.HttpStatus
import com.dorrara.ringing.ui.dynamic.bean.HomeCloudList
import com.dorrara.ringing.ui.home.bean.HomeBean
import com.dorrara.ringing.ui.home.bean.HomeLiveData
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.HospitalServiceDetail
import com.dorrara.ringing.ui.home.bean.ReportUrl
import com.dorrara.ringing.ui.mine.bean.SignListBean
import io.reactivex.Observable

/**
 * describe: 首页
 */
class HomeModel : BaseModel() {

    /**
     * When the returned member list is non-empty, pos must be a valid index into it. For example,
     * pos 2 with a two-member list throws an index-out-of-bounds exception inside map, and
     * subscribers receive that exception as an error.
     */
    fun getMainMemberList(pos: Int, userId: String): Observable<BaseBean<List<Any>>> {
        val map = HashMap<String, Any>()
        map["userId"] = userId
        return ApiManager.apiService.getMainMemberList(AppConfig.createRequestBody(map)).map {
            val bean = BaseBean<List<Any>>()
            bean.code = it.code
            val list = ArrayList<Any>()
            // For codes other than SUCCESS and NOT_LOGIN, data is left unset, so only the code
            // reaches the caller.
            when (it.code) {
                HttpStatus.SUCCESS -> {
                    val data = it.data
                    if (data != null) {
                        // The whole member list is wrapped as one HomeFamilyBean entry, so the
                        // result holds a single item however many members there are. An empty
                        // member list still yields that entry.
                        list.add(HomeBean.HomeFamilyBean(data))
                        bean.data = list
                        if (data.isNotEmpty()) {
                            val member = data[pos]
                            // The chosen member may be null, in which case patientId is set to
                            // null.
                            bean.patientId = member?.patientId
                        }
                    }
                }
                // login required
                HttpStatus.NOT_LOGIN -> {
                    // When NOT_LOGIN is returned, the result becomes a one-item list holding a
                    // HomeLoginBean built with true, in place of the member entry.
                    list.add(HomeBean.HomeLoginBean(true))
                    bean.data = list
                }
            }
            bean
        }
    }


    fun getMainCloudList(patientId: String): Observable<BaseBean<HomeCloudList>> {
        val map = HashMap<String, Any>()
        map["patientId"] = patientId
        // The caller supplies only the patient. The user id is taken from GlobalParam.
        map["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.getMainCloudList(AppConfig.createRequestBody(map))
    }

    fun getSwitchDeviceData(patientId: String, imei: String): Observable<BaseBean<HomeMemberList>> {
        val map = HashMap<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        map["patientId"] = patientId
        map["imei"] = imei
        return ApiManager.apiService.getSwitchDeviceData(AppConfig.createRequestBody(map))
    }

    fun getReportUrl(aimType: String, patientId: String, imei: String): Observable<BaseBean<ReportUrl>> {
        val map = HashMap<String, Any>()
        map["aimType"] = aimType
        map["patientId"] = patientId
        map["imei"] = imei
        return ApiManager.apiService.getReportUrl(AppConfig.createRequestBody(map))
    }

    fun addFamilyNo(imei: String, name: String, phone: String, dialFlag: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["imei"] = imei
        map["name"] = name
        map["phone"] = phone
        map["dialFlag"] = dialFlag
        return ApiManager.apiService.addFamilyNo(AppConfig.createRequestBody(map))
    }

    /**
     * Sends the same fields as addFamilyNo, plus familyNoId and sequenceId to identify the
     * existing entry.
     */
    fun modifyFamilyNo(
        familyNoId: String,
        sequenceId: String,
        imei: String,
        name: String,
        phone: String,
        dialFlag: String
    ): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["familyNoId"] = familyNoId
        map["sequenceId"] = sequenceId
        map["imei"] = imei
        map["name"] = name
        map["phone"] = phone
        map["dialFlag"] = dialFlag
        return ApiManager.apiService.modifyFamilyNo(AppConfig.createRequestBody(map))
    }

    fun getHospitalServiceDetail(recordId: String, recordType: String): Observable<BaseBean<HospitalServiceDetail>> {
        val map = HashMap<String, Any>()
        map["recordId"] = recordId
        map["recordType"] = recordType
        // isRead is sent as the string "1" on every detail request, whatever the caller passes.
        map["isRead"] = "1"
        return ApiManager.apiService.getHospitalServiceDetail(AppConfig.createRequestBody(map))
    }

    fun modifyRecoveryPlanStatus(projectId: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["projectId"] = projectId
        // status is fixed at the integer 2, so callers cannot request any other status.
        map["status"] = 2
        return ApiManager.apiService.modifyRecoveryPlanStatus(AppConfig.createRequestBody(map))
    }

    fun getLiveData(): Observable<BaseBean<HomeLiveData>> {
        val map = HashMap<String, Any>()
        // No parameters are put into the map before the request body is built.
        return ApiManager.apiService.getLiveData(AppConfig.createRequestBody(map))
    }

    fun getUserService(patientId: String): Observable<BaseBean<List<SignListBean>>> {
        val map = HashMap<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        // serviceStatus is fixed at 2 and userId comes from GlobalParam, so patientId is the only
        // value that varies per call.
        map["serviceStatus"] = 2
        map["patientId"] = patientId
        return ApiManager.apiService.getUserService(AppConfig.createRequestBody(map))
    }
}
