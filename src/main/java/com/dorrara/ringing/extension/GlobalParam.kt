/*
 * Keeps the signed-in user's session in shared preferences on the application context: the user
 * id, the token, a numeric id, and the user record stored as Gson JSON. Login writes all four,
 * posts "login_success" and sends the push registration id to the server. Logout blanks them,
 * clears patId and posts "logout_success". Login state depends only on the stored user id being
 * non-empty. Profile edits read the stored record, copy it with one changed field, save it back
 * and post "update_user_info".
 */
package com.dorrara.ringing.extension

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.utils.SharedPreferencesUtil
import java.net.URLEncoder
import unnamed.ss

object GlobalParam {

    fun hasAgreedToPrivacyAgreement(): Boolean {
        return SharedPreferencesUtil.hasAgreedToPrivacyAgreement(MyApplication.application)
    }

    fun saveAgreedToPrivacyAgreement(hasAgreed: Boolean) {
        SharedPreferencesUtil.saveAgreedToPrivacyAgreement(MyApplication.application, hasAgreed)
    }

    //保存用户id
    fun saveUserId(userId: String?) {
        SharedPreferencesUtil.put(MyApplication.application, "userId", userId)
    }

    //获取用户id
    fun getUserId(): String {
        return SharedPreferencesUtil.getString(MyApplication.application, "userId", "") ?: ""
    }

    fun saveToken(token: String?) {
        SharedPreferencesUtil.put(MyApplication.application, "token", token)
    }

    fun getToken(): String {
        val encode =
            SharedPreferencesUtil.getString(MyApplication.application, "token", "") ?: ""
        // The stored token is returned URL-encoded, and an empty token stays empty; for example
        // "a+b/c" comes back as "a%2Bb%2Fc".
        return if (encode == "") "" else URLEncoder.encode(encode, "UTF-8")
    }

    fun saveId(id: String?) {
        SharedPreferencesUtil.put(MyApplication.application, "id", id)
    }

    fun getId(): String {
        return SharedPreferencesUtil.getString(MyApplication.application, "id", "") ?: ""
    }

    /**
     * 退出登录
     */
    fun logout() {
        clearUserInfo()
        saveId("")
        saveUserId("")
        saveToken("")
        MyApplication.application.patId = ""
        // clearUserInfo has just stored "{}", so listeners receive an object parsed from an empty
        // JSON object rather than null.
        LiveEventBus
            .get()
            .with("logout_success")
            .postValue(getUserInfo())
    }

    fun isLogin(): Boolean {
        return (getUserId().isNotEmpty())
    }


    fun isLoginOrJump(): Boolean {
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start LoginActivity from it; false tells the caller to stop its action.
        if (!GlobalParam.isLogin()) {
            val intent = Intent(MyApplication.application, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            MyApplication.application.startActivity(intent)
            return false
        } else {
            return true
        }
    }

    fun saveUserInfo(saveUserInfo: User?) {
        val saveUserInfo2 = Gson().toJson(saveUserInfo)
        SharedPreferencesUtil.put(
            MyApplication.application,
            "userInfo",
            saveUserInfo2
        )
    }

    fun clearUserInfo() {
        SharedPreferencesUtil.put(MyApplication.application, "userInfo", "{}")
    }

    fun getUserInfo(): User? {
        val localUserinfo = SharedPreferencesUtil.getString(
            MyApplication.application,
            "userInfo",
            "{}"
        )
        // Null comes back only for an empty stored string or a parse failure; a profile never
        // saved falls back to "{}" and parses to an object.
        if (TextUtils.isEmpty(localUserinfo)) {
            return null
        }
        try {
            val gson = Gson()
            val userinfo: User? = gson.fromJson(localUserinfo, User::class.java)
            return userinfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun updataUserInfo(type: String, str: String) {
        var user = getUserInfo()
        // An unknown type leaves the record unchanged, yet it is still re-saved and posted; with
        // no record, Gson writes "null", which later reads back as null.
        when (type) {
            "nickName" -> {
                user = user?.copy(nickName = str)
            }
            "phone" -> {
                user = user?.copy(phone = str)
            }
            "avatar" -> {
                user = user?.copy(avatar = str)
            }
        }
        saveUserInfo(user)
        LiveEventBus
            .get()
            .with("update_user_info")
            .postValue(user)
    }

    fun loginSuccess(loginData: User) {
        // The ids are saved before the event is posted, so listeners that call isLogin or
        // getUserInfo already see the new session.
        GlobalParam.saveUserId(loginData.userId)
        GlobalParam.saveToken(loginData.token)
        GlobalParam.saveId(loginData.id.toString())
        GlobalParam.saveUserInfo(loginData)
        LiveEventBus
            .get()
            .with("login_success")
            .postValue(loginData)
        bindJpush(loginData.userId)
    }

    // 将极光推送的 registrationId 与当前用户绑定
    private fun bindJpush(uid: String?) {
        // Push is resumed if it was stopped, before the registration id is read and sent with the
        // user id.
        if (JPushInterface.isPushStopped(MyApplication.application)) {
            JPushInterface.resumePush(MyApplication.application)
        }
        val map = HashMap<String, String?>()
        map["userId"] = uid
        map["registrationId"] = JPushInterface.getRegistrationID(MyApplication.application)
        ApiManager.apiService.modifyUserLoginJpush(AppConfig.createRequestBody(map))
            .ss(MyApplication.application, false, {

            })
    }
}
