package com.dorrara.ringing.model.mine

import com.lanvibex.kotlin.baselibs.mvp.BaseModel
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.bean.FamilyMemberDetailBean
import com.dorrara.ringing.ui.mine.bean.ManageBean
import com.dorrara.ringing.ui.mine.bean.PayOldOrderBean
import com.dorrara.ringing.ui.mine.bean.ServiceDetailBean
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.utils.MD5
import io.reactivex.Observable
import okhttp3.RequestBody

/**
 * Builds request bodies for the account, family member, device and order endpoints. Each method
 * assembles a map, wraps it with AppConfig.createRequestBody and returns the service's Observable.
 * None of them subscribes.
 */
class MineModel : BaseModel() {

    /**
     * 发送登录验证码
     */
    fun sendMsg(phone: String): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        map["phone"] = phone
        // This value is fixed, so this method only requests login and registration codes.
        map["smsType"] = 1//验证码营销类型(1-登录注册)
        return ApiManager.apiService.sendMsg(AppConfig.createRequestBody(map))
    }

    /**
     * 注册
     * @param phone String 手机号
     * @param password String 密码
     * @param verifyCode String 验证码
     */
    fun register(phone: String, password: String, verifyCode: String): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        map["phone"] = phone
        // The password is sent only as the MD5 digest of its UTF-8 bytes. register, loginPassword,
        // resetPassword and forgetPassword must all hash it the same way, or a password set
        // through one will not match when submitted through another.
        map["password"] = MD5.getMessageDigest(password.toByteArray())
        map["verifyCode"] = verifyCode
        return ApiManager.apiService.register(AppConfig.createRequestBody(map))
    }

    /**
     * 手机号+密码登陆
     * @param phone String 手机号
     * @param password String 密码
     */
    fun loginPassword(phone: String, password: String): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        map["phone"] = phone
        // This must hash exactly as register does, or a password set at registration will not
        // match at login.
        map["password"] = MD5.getMessageDigest(password.toByteArray())
        return ApiManager.apiService.loginPassword(AppConfig.createRequestBody(map))
    }

    /**
     * 手机号+验证码登陆
     * @param phone String 手机号
     * @param verifyCode String 验证码
     */
    fun loginPhone(phone: String, verifyCode: String): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        map["phone"] = phone
        map["verifyCode"] = verifyCode
        return ApiManager.apiService.loginPhone(AppConfig.createRequestBody(map))
    }

    /**
     * 修改用户手机号
     * @param phone String 手机号
     * @param userId String 用户ID
     * @param verifyCode String 验证码
     */
    fun resetPhone(
        userId: String,
        phone: String,
        verifyCode: String
    ): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        // id is read from the stored session, while userId comes from the caller. Both are sent,
        // and they are not checked against each other here.
        map["id"] = GlobalParam.getId()
        map["userId"] = userId
        map["phone"] = phone
        map["verifyCode"] = verifyCode
        return ApiManager.apiService.resetPhone(AppConfig.createRequestBody(map))
    }


    /**
     * 修改用户密码
     * @param phone String 手机号
     * @param password String 密码
     * @param verifyCode String 验证码
     */
    fun resetPassword(
        phone: String, password: String, verifyCode: String
    ): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        // userId is read from the stored session, so this call needs a logged-in user.
        // forgetPassword sends no userId and works without one.
        map["userId"] = GlobalParam.getUserId()
        map["phone"] = phone
        map["password"] = MD5.getMessageDigest(password.toByteArray())
        map["verifyCode"] = verifyCode
        return ApiManager.apiService.resetPassword(AppConfig.createRequestBody(map))
    }


    /**
     * 忘记密码
     * @param phone String 手机号
     * @param password String 密码
     * @param verifyCode String 验证码
     */
    fun forgetPassword(
         phone: String, password: String, verifyCode: String
    ): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        // No userId is sent, so the account is identified by phone and verifyCode alone.
        map["phone"] = phone
        map["password"] = MD5.getMessageDigest(password.toByteArray())
        map["verifyCode"] = verifyCode
        return ApiManager.apiService.forgetPassword(AppConfig.createRequestBody(map))
    }

    /**
     * 获取支付宝登录authString
     */
    fun getAlipayAuthUrl(): Observable<BaseBean<String>> {
        // This call takes no body. The returned string is the auth string that loginByAlipay's
        // flow starts from.
        return ApiManager.apiService.getAlipayAuthUrl()
    }

    /**
     * 支付宝登录
     * @param authCode String 授权码
     */
    fun loginByAlipay(authCode: String): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        map["authCode"] = authCode
        return ApiManager.apiService.loginByAlipay(AppConfig.createRequestBody(map))
    }

    /**
     *第三方平台绑定手机号
     * @param phone String 手机号
     * @param thirdpartyUserId String 用户平台id
     * @param userId String 用户id
     * @param verifyCode String 验证码
     * @param nickName String 用户昵称
     */
    fun userBindPhone(
        userId: String,
        nickName: String,
        phone: String,
        verifyCode: String,
        thirdpartyUserId: String
    ): Observable<BaseBean<User>> {
        val map = hashMapOf<String, Any>()
        map["userId"] = userId
        map["nickName"] = nickName
        map["phone"] = phone
        map["verifyCode"] = verifyCode
        // The platform code is fixed, so callers cannot bind under another platform through this
        // method.
        map["thirdpartyPlatform"] = 2
        map["thirdpartyUserId"] = thirdpartyUserId
        return ApiManager.apiService.userBindPhone(AppConfig.createRequestBody(map))
    }

    /**
     * 修改用户昵称、性别
     */
    fun modifyUser(requestBody: RequestBody): Observable<BaseBean<User>> {
        // The caller builds the whole body, so no userId is added here. The same holds for
        // modifyMember.
        return ApiManager.apiService.modifyUser(requestBody)
    }

    /**
     * 修改/添加信息
     */
    fun modifyMember(requestBody: RequestBody): Observable<BaseBean<User>> {
        return ApiManager.apiService.modifyMember(requestBody)
    }

    /**
     * 绑定/修改 家庭成员
     * @param relation String 与请求人关系（0-本人、1-父亲、2-母亲、3-配偶、4-子女、5-祖父、6-祖母、7-外祖父/7-外祖母、8-孙子/孙女、9-外孙子/外孙女 10-朋友 11-其他非直系亲属）
     * @param realName String 病人姓名
     * @param idNo String 证件号码
     * @param cardType Int 证件类型（0-身份证-默认）
     * @param cardNo String 医保卡号
     * @param phone String 用户手机号
     * @param gender Int 性别（0-未知 1-男 2-女）
     * @param birthday String 用户生日（2019-10-15）
     * @param address String 地址
     * @param diseaseHistory String 病史
     */
    fun bindMember(
        relation: String, realName: String, idNo: String,
        cardType: Int, cardNo: String, phone: String, gender: Int, birthday: String,
        address: String, diseaseHistory: String
    ): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        // The map keeps each value's Kotlin type, so relation goes in as a String while cardType
        // and gender go in as Int.
        map["userId"] = GlobalParam.getUserId()
        map["relation"] = relation
        map["realName"] = realName
        map["idNo"] = idNo
        map["cardType"] = cardType
        map["cardNo"] = cardNo
        map["phone"] = phone
        map["gender"] = gender
        map["birthday"] = birthday
        map["address"] = address
        map["diseaseHistory"] = diseaseHistory
        return ApiManager.apiService.bindMember(AppConfig.createRequestBody(map))
    }

    /**
     * 成员详情
     * @param patientId String 病人ID
     */
    fun getMemberDetail(patientId: String): Observable<BaseBean<FamilyMemberDetailBean>> {
        val map = hashMapOf<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        map["patientId"] = patientId
        return ApiManager.apiService.getMemberDetail(AppConfig.createRequestBody(map))
    }

    /**
     * 删除家庭成员
     * @param patientId String 病人ID
     */
    fun deleteMember(patientId: String): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        map["patientId"] = patientId
        return ApiManager.apiService.deleteMember(AppConfig.createRequestBody(map))
    }

    /**
     * 账号列表
     */
    fun getAccountList(): Observable<BaseBean<MutableList<ManageBean>>> {
        val map = hashMapOf<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.getAccountList(AppConfig.createRequestBody(map))
    }

    /**
     * 解除与第三方用户绑定
     * @param id String 第三方用户绑定Id
     */
    fun unBindTPPlatform(id: String): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        map["id"] = id
        return ApiManager.apiService.unBindTPPlatform(AppConfig.createRequestBody(map))
    }

    /**
     * 开通服务详情
     * @param orderId String 订单id
     */
    fun getServiceDetail(orderId: String): Observable<BaseBean<ServiceDetailBean>> {
        val map = hashMapOf<String, Any>()
        // Only the order id is sent. No user id is attached here, nor in payOldOrder or
        // renewOrder.
        map["orderId"] = orderId
        return ApiManager.apiService.getServiceDetail(AppConfig.createRequestBody(map))
    }

    /**
     * 新增成员绑定设备
     * @param devicePhone String 设备手机号
     * @param imei String 设备ID
     * @param patientId String 病人ID
     */
    fun bindMemberDevice(
        devicePhone: String,
        imei: String,
        patientId: String,
        isDefault: Int
    ): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        // isDefault is passed through unchanged, and the user id comes from the stored session.
        map["isDefault"] = isDefault
        map["devicePhone"] = devicePhone
        map["imei"] = imei
        map["patientId"] = patientId
        map["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.bindMemberDevice(AppConfig.createRequestBody(map))
    }

    /**
     * 删除成员绑定设备
     * @param deviceId String 设备ID
     * @param patientId String 病人ID
     */
    fun deleteMemberBindedDevice(
        deviceId: String,
        patientId: String
    ): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        // Only deviceId and patientId are sent. No user id is added, unlike bindMemberDevice.
        map["deviceId"] = deviceId
        map["patientId"] = patientId
        return ApiManager.apiService.deleteMemberBindedDevice(AppConfig.createRequestBody(map))
    }

    /**
     * 修改默认设备
     * @param deviceId String 设备ID
     * @param patientId String 病人ID
     */
    fun setDefaultDevice(
        deviceId: String,
        patientId: String
    ): Observable<BaseBean<Any>> {
        val map = hashMapOf<String, Any>()
        // The server key here is newDeviceId, while deleteMemberBindedDevice sends the same value
        // under deviceId.
        map["newDeviceId"] = deviceId
        map["patientId"] = patientId
        return ApiManager.apiService.setDefaultDevice(AppConfig.createRequestBody(map))
    }

    /**
     * 延续订单
     */
    fun payOldOrder(orderId: String): Observable<BaseBean<PayOldOrderBean>> {
        val map = hashMapOf<String, Any>()
        // payOldOrder and renewOrder build the same body and differ only in the endpoint they
        // call.
        map["orderId"] = orderId
        return ApiManager.apiService.payOldOrder(AppConfig.createRequestBody(map))
    }


    /**
     * 续费
     * @param orderId String 订单ID
     */
    fun renewOrder(orderId: String): Observable<BaseBean<PayOldOrderBean>> {
        val map = hashMapOf<String, Any>()
        map["orderId"] = orderId
        return ApiManager.apiService.renewOrder(AppConfig.createRequestBody(map))
    }


}
