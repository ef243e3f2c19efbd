/*
 * Declares the Retrofit contract for the app's back end: each method maps one POST endpoint to an
 * Observable whose element is a BaseBean wrapper around the typed payload. ApiManager turns this
 * interface into a working implementation, so every call here inherits its base URL, its
 * Gson-based converter, its interceptors and its 60-second timeouts. Nearly all methods take a
 * prebuilt RequestBody, leaving the caller to encode the payload. The two upload methods use
 * multipart parts instead, and getAlipayAuthUrl sends no body at all.
 */
package com.dorrara.ringing.http

import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.base.bean.FileBean
import com.dorrara.ringing.base.bean.ResultPageBean
import com.dorrara.ringing.ui.dynamic.bean.ChatConsults
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import com.dorrara.ringing.ui.dynamic.bean.HomeCloudList
import com.dorrara.ringing.ui.dynamic.bean.RemindListBean
import com.dorrara.ringing.ui.dynamic.bean.VisitBean
import com.dorrara.ringing.ui.dynamic.bean.VisitChartBean
import com.dorrara.ringing.ui.dynamic.bean.VisitDetailBean
import com.dorrara.ringing.ui.home.bean.DailyAimsBean
import com.dorrara.ringing.ui.home.bean.DeviceBean
import com.dorrara.ringing.ui.home.bean.DeviceSettingBean
import com.dorrara.ringing.ui.home.bean.HomeLiveData
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.HospitalListBean
import com.dorrara.ringing.ui.home.bean.HospitalServiceDetail
import com.dorrara.ringing.ui.home.bean.LocationBean
import com.dorrara.ringing.ui.home.bean.Pagination
import com.dorrara.ringing.ui.home.bean.RecoveryPlanBean
import com.dorrara.ringing.ui.home.bean.RelativesPhoneBean
import com.dorrara.ringing.ui.home.bean.ReportUrl
import com.dorrara.ringing.ui.home.bean.SignDoctorBean
import com.dorrara.ringing.ui.home.bean.SignHospitalBean
import com.dorrara.ringing.ui.home.bean.SignHospitalDepartmentBean
import com.dorrara.ringing.ui.home.bean.VisitPhoneBean
import com.dorrara.ringing.ui.mine.bean.AllServiceBean
import com.dorrara.ringing.ui.mine.bean.DoctorGroupBean
import com.dorrara.ringing.ui.mine.bean.FamilyBean
import com.dorrara.ringing.ui.mine.bean.FamilyMemberDetailBean
import com.dorrara.ringing.ui.mine.bean.ManageBean
import com.dorrara.ringing.ui.mine.bean.PayOldOrderBean
import com.dorrara.ringing.ui.mine.bean.PayServiceResultBean
import com.dorrara.ringing.ui.mine.bean.PushManageBean
import com.dorrara.ringing.ui.mine.bean.ServiceCreateOrderBean
import com.dorrara.ringing.ui.mine.bean.ServiceDetailBean
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.ui.mine.bean.SignServiceListBean
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.ui.mine.bean.VersionBean
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface ApiService {

    /**
     * 手机号注册
     */
    @POST("api/consumer/app/user/register")
    fun register(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 发送验证码
     */
    @POST("api/consumer/app/user/sendSmsCode")
    fun sendMsg(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 手机号直接登陆
     */
    @POST("api/consumer/app/user/loginByVerifyCode")
    fun loginPhone(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 支付宝直接登陆
     */
    @POST("api/consumer/app/user/loginByAlipay")
    fun loginByAlipay(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 用户名、密码登录
     */
    @POST("api/consumer/app/user/loginByPassword")
    fun loginPassword(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 用户绑定手机号
     */
    @POST("api/consumer/app/user/userBindPhone")
    fun userBindPhone(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 忘记密码
     */
    @POST("api/consumer/app/user/forgetPassword")
    fun forgetPassword(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 重置密码
     */
    @POST("api/consumer/app/user/resetPassword")
    fun resetPassword(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 获取支付宝授权链接
     */
    @POST("api/consumer/app/user/getAlipayAuthUrl")
    fun getAlipayAuthUrl(): Observable<BaseBean<String>>

    /**
     * 获取APP系统版本
     */
    @POST("api/consumer/app/system/getAppSystemVersion")
    fun getAppSystemVersion(@Body requestBody: RequestBody): Observable<BaseBean<VersionBean>>

    /**
     * 获取首页患者信息
     */
    @POST("api/consumer/app/user/getMainPatientList")
    fun getMainMemberList(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<HomeMemberList>>>

    /**
     * 获实时监测数据
     */
    @POST("api/consumer/app/user/getLiveData")
    fun getLiveData(@Body requestBody: RequestBody): Observable<BaseBean<HomeLiveData>>

    /**
     * 获取左右切换设备数据
     */
    @POST("api/consumer/app/user/getSwitchDeviceData")
    fun getSwitchDeviceData(@Body requestBody: RequestBody): Observable<BaseBean<HomeMemberList>>


    /**
     * 设备设置界面数据
     */
    @POST("api/consumer/device/getDeviceData")
    fun getDeviceData(@Body requestBody: RequestBody): Observable<BaseBean<DeviceSettingBean>>

    /**
     * 修改设备设置数据
     */
    @POST("api/consumer/device/modifyDeviceData")
    fun modifyDeviceData(@Body requestBody: RequestBody): Observable<BaseBean<DeviceSettingBean>>

    /**
     * 获取系统消息
     */
    @POST("api/consumer/app/user/getReminderMessages")
    fun getReminderMessages(@Body requestBody: RequestBody): Observable<BaseBean<ResultPageBean<RemindListBean>>>

    /**
     * 获取康复计划
     */
    @POST("api/consumer/app/cloud/getRecurePlanListByPlanId")
    fun getRecoveryPlanList(@Body requestBody: RequestBody): Observable<BaseBean<RecoveryPlanBean>>

    /**
     * 修改康复计划状态
     */
    @POST("api/consumer/app/cloud/modifyRecurePlanStatus")
    fun modifyRecoveryPlanStatus(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 获取云诊所主页信息
     */
    @POST("api/consumer/app/user/getMainCloudList")
    fun getMainCloudList(@Body requestBody: RequestBody): Observable<BaseBean<HomeCloudList>>

    /**
     * 获取报告URL
     */
    @POST("api/consumer/app/user/getReportUrl")
    fun getReportUrl(@Body requestBody: RequestBody): Observable<BaseBean<ReportUrl>>

    /**修改手机号*/
    @POST("api/consumer/app/user/modifyUserPhone")
    fun resetPhone(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * Sends the caller's RequestBody to the user-modification endpoint and parses the reply as
     * BaseBean<User>, the same wrapper and payload the login, registration and password endpoints
     * above declare. Retrofit passes a RequestBody parameter through unchanged, without the
     * converter, so the caller fixes its content type and encoding. Because
     * RxJava2CallAdapterFactory.create() runs the request on whatever thread subscribes, callers
     * pick the thread with subscribeOn. A non-2xx HTTP status reaches onError as an HttpException
     * instead of a BaseBean.
     */
    @POST("api/consumer/app/user/modifyUser")
    fun modifyUser(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 获取亲友信息
     */
    @POST("api/consumer/app/user/getMemberList")
    fun getMemberList(@Body requestBody: RequestBody): Observable<BaseBean<List<FamilyBean>>>

    /**
     * 获取亲友详细信息
     */
    @POST("api/consumer/app/user/getMemberDetail")
    fun getMemberDetail(@Body requestBody: RequestBody): Observable<BaseBean<FamilyMemberDetailBean>>

    /**
     * 新增或修改亲友信息
     */
    @POST("api/consumer/app/user/modifyMember")
    fun modifyMember(@Body requestBody: RequestBody): Observable<BaseBean<User>>

    /**
     * 删除亲友信息
     */
    @POST("api/consumer/app/user/deleteMember")
    fun deleteMember(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 修改消息读取状态
     */
    @POST("api/consumer/app/user/modifyMessageToRead")
    fun modifyMessageToRead(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 查询签约服务列表
     */
    @POST("api/consumer/app/cloud/getGroupService")
    fun getGroupService(@Body requestBody: RequestBody): Observable<BaseBean<List<SignServiceListBean>>>

    /**
     * 查询云诊所签约基本信息
     */
    @POST("api/consumer/app/cloud/getDoctorGroup")
    fun getSignService(@Body requestBody: RequestBody): Observable<BaseBean<DoctorGroupBean>>

    /**
     * 云诊所签约搜索医院列表
     */
    @POST("api/consumer/app/user/getHospitalList")
    fun getSignHospitalList(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<SignHospitalBean>>>

    /**
     * 云诊所获取科室列表
     */
    @POST("api/consumer/app/user/getDepartmentList")
    fun getSignHospitalDepartmentList(@Body requestBody: RequestBody): Observable<BaseBean<Pagination<SignHospitalDepartmentBean>>>

    /**
     * 云诊所获取签约医生信息
     */
    @POST("api/consumer/app/user/getGroupList")
    fun getGroupList(@Body requestBody: RequestBody): Observable<BaseBean<SignDoctorBean>>

    /**
     * 解约服务包
     */
    @POST("api/consumer/app/cloud/exitsDoctorGroup")
    fun exitsDoctorGroup(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 获取亲友电话
     */
    @POST("api/consumer/app/user/getPatientPhones")
    fun getPatientPhones(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<VisitPhoneBean>>>

    /**
     * 设置默认设备
     */
    @POST("api/consumer/app/user/setDefaultDevice")
    fun setDefaultDevice(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 云诊所开通服务列表
     */
    @POST("api/consumer/app/cloud/hospitalService")
    fun hospitalService(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<HospitalListBean>>>

    /**
     * 获取访视列表
     */
    @POST("api/consumer/app/cloud/getVisitRecords")
    fun getVisitRecords(@Body requestBody: RequestBody): Observable<BaseBean<VisitBean>>

    /**
     * 获取图表
     */
    @POST("api/consumer/app/cloud/listVisitRecords")
    fun getListVisitRecords(@Body requestBody: RequestBody): Observable<BaseBean<VisitChartBean>>

    /**
     * 获取访视详情
     */
    @POST("api/consumer/app/cloud/getVisitDetail")
    fun getVisitDetail(@Body requestBody: RequestBody): Observable<BaseBean<VisitDetailBean>>

    /**
     * 查询每日目标
     */
    @POST("api/consumer/app/user/getPatientDailyAims")
    fun getPatientDailyAims(@Body requestBody: RequestBody): Observable<BaseBean<List<DailyAimsBean>>>

    /**
     * 查询绑定设备
     */
    @POST("api/consumer/app/user/getPatientDevices")
    fun getPatientDevices(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<DeviceBean>>>

    /**
     * 新增修改访视量表电话
     */
    @POST("api/consumer/app/user/modifyPatientVisitPhone")
    fun modifyPatientVisitPhone(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 获取会话信息
     */
    @POST("api/consumer/im/chat/getChatList")
    fun getChatList(@Body requestBody: RequestBody): Observable<BaseBean<ResultPageBean<AnswersChatList>>>

    /**
     * 查询我的咨询
     */
    @POST("api/consumer/im/chat/getChatConsults")
    fun getChatConsults(@Body requestBody: RequestBody): Observable<BaseBean<ChatConsults>>

    /**
     * 创建云诊所订单
     */
    @POST("api/consumer/app/user/createOrder")
    fun createOrder(@Body requestBody: RequestBody): Observable<BaseBean<ServiceCreateOrderBean>>

    /**
     * 查询订单结果
     */
    @POST("api/consumer/app/user/queryOrderResult")
    fun queryOrderResult(@Body requestBody: RequestBody): Observable<BaseBean<PayServiceResultBean>>

    /**
     * 免费咨询
     */
    @POST("api/consumer/im/chat/startToConsult")
    fun startToConsult(@Body requestBody: RequestBody): Observable<BaseBean<ChildData>>

    /**
     * 查询服务包
     */
    @POST("api/consumer/app/user/getUserService")
    fun getUserService(@Body requestBody: RequestBody): Observable<BaseBean<List<SignListBean>>>

    /**
     * 查询所有设备
     */
    @POST("api/consumer/app/user/getAllDevices")
    fun getAllDevices(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<AllServiceBean>>>

    /**
     * 查询我的服务单据信息
     */
    @POST("api/consumer/app/user/getServiceDetail")
    fun getServiceDetail(@Body requestBody: RequestBody): Observable<BaseBean<ServiceDetailBean>>

    /**
     * 续费订单
     */
    @POST("api/consumer/app/user/renewOrder")
    fun renewOrder(@Body requestBody: RequestBody): Observable<BaseBean<PayOldOrderBean>>

    /**
     * 已有订单支付
     */
    @POST("api/consumer/app/user/payOldOrder")
    fun payOldOrder(@Body requestBody: RequestBody): Observable<BaseBean<PayOldOrderBean>>

    /**
     * 获取服务包服务详情
     */
    @POST("api/consumer/app/cloud/hospitalServiceDetail")
    fun getHospitalServiceDetail(@Body requestBody: RequestBody): Observable<BaseBean<HospitalServiceDetail>>

    /**
     * 解绑三方平台
     */
    @POST("api/consumer/app/user/unBindTPPlatform")
    fun unBindTPPlatform(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 上传单个图片
     */
    @Multipart
    @POST("api/bracelets/aliyun/oss/uploadFile")
    fun uploadFile(@Part file: MultipartBody.Part): Observable<BaseBean<FileBean>>

    /**
     * 上传多个图片
     */
    @Multipart
    @POST("api/bracelets/aliyun/oss/uploadMultiFile")
    fun uploadFiles(@PartMap params: Map<String, RequestBody>): Observable<BaseBean<MutableList<FileBean>>>

    /**
     * 绑定设备信息
     */
    @POST("api/consumer/app/user/bindMemberDevice")
    fun bindMemberDevice(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 绑定亲友
     */
    @POST("api/consumer/app/user/bindMember")
    fun bindMember(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 查询亲友账户信息
     */
    @POST("api/consumer/app/user/getAccountList")
    fun getAccountList(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<ManageBean>>>

    /**
     * 删除绑定的设备
     */
    @POST("api/consumer/app/user/deleteMemberBindedDevice")
    fun deleteMemberBindedDevice(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**消息设置查询*/
    @POST("api/consumer/app/user/getUserPushMessage")
    fun getUserPushMessage(@Body requestBody: RequestBody): Observable<BaseBean<List<PushManageBean>>>

    /**消息设置修改*/
    @POST("api/consumer/app/user/modifyUserPushMessage")
    fun modifyUserPushMessage(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<Any>>>

    /**
     * 登录推送注册码
     */
    @POST("api/consumer/app/user/modifyUserLoginJpush")
    fun modifyUserLoginJpush(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 退出登陆
     */
    @POST("api/consumer/app/user/modifyUserLogoutJpush")
    fun modifyUserLogoutJpush(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * Fetches the device position from the server as a single LocationBean. refreshPosition below
     * posts to a different endpoint but parses into the same type, and getTrailOfToday returns a
     * list of the same bean. Screens can therefore render all three results with the same model.
     */
    @POST("api/consumer/device/getCurrentPosition")
    fun getCurrentPosition(@Body requestBody: RequestBody): Observable<BaseBean<LocationBean>>

    /**
     * Retrofit sends the annotation string, not the method name, so the path keeps its own
     * spelling here. Renaming the Kotlin method leaves the request unchanged, while editing the
     * string points the call at a different endpoint. The reply is parsed into the same
     * LocationBean type as getCurrentPosition.
     */
    @POST("api/consumer/device/refreshPostion")
    fun refreshPosition(@Body requestBody: RequestBody): Observable<BaseBean<LocationBean>>

    /**
     * 获取亲情号码
     */
    @POST("api/consumer/device/getFamilyNos")
    fun getFamilyNos(@Body requestBody: RequestBody): Observable<BaseBean<MutableList<RelativesPhoneBean>>>

    /**
     * 添加亲情号码
     */
    @POST("api/consumer/device/addFamilyNo")
    fun addFamilyNo(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 修改亲情号码
     */
    @POST("api/consumer/device/modifyFamilyNo")
    fun modifyFamilyNo(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 删除亲情号码
     */
    @POST("api/consumer/device/deleteFamilyNo")
    fun deleteFamilyNo(@Body requestBody: RequestBody): Observable<BaseBean<Any>>

    /**
     * 获取今日轨迹
     */
    @POST("api/consumer/device/getTrailOfToday")
    fun getTrailOfToday(@Body requestBody: RequestBody): Observable<BaseBean<List<LocationBean>>>
}
