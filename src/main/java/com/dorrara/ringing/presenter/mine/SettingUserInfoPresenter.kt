/*
 * Edits the signed-in user's avatar or nickname, or one profile field of a family member. Each
 * edit builds a map, turns it into a request body with AppConfig.createRequestBody and sends it
 * through MineModel. Empty input is stopped with a toast before any request is made. On success
 * LiveEventBus events are posted, and user edits also update the value cached in GlobalParam.
 */
package com.dorrara.ringing.presenter.mine

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.model.mine.MineModel
import unnamed.ss

class SettingUserInfoPresenter : BasePresenter<IView<Any>, MineModel>() {

    override fun initModel() {
        mModel = MineModel()
    }

    /**
     * 修改头像和昵称
     */
    fun modifyUser(type: Int = 0, str: String) {
        if (str.isEmpty()) {
            CustomToast(MyApplication.application, "内容不能为空").show()
            return
        }
        //修改头像需要传递头像
        val map: MutableMap<String, Any> = hashMapOf()
        map["id"] = GlobalParam.getId()
        map["userId"] = GlobalParam.getUserId()
        // type 1 puts str under "avatar"; any other value, including the default 0, sends it as
        // "nickName".
        if (type == 1) {
            map["avatar"] = str
        } else {
            map["nickName"] = str
        }
        mModel?.apply {
            // On success the same key chosen above, "avatar" or "nickName", is written to
            // GlobalParam together with str.
            modifyUser(AppConfig.createRequestBody(map)).ss(mContext!!, onSuccess = {
                LiveEventBus.get()
                        .with("update_user_info")
                        .postValue("update_user")
                GlobalParam.updataUserInfo(if (type == 1) "avatar" else "nickName", str)
                mView?.showDataSucess(it.msg)
            }, onError = {
                mView?.showDataError(it)
            })
        }
    }

    /**
     * 修改成员信息
     * @param type 1001 修改姓名
     * 1002 修改关系
     * 1003 修改身份证
     * 1004 修改手机号
     * 1005 修改地址
     * 1006 修改医保号
     */
    fun modifyMember(type: Int = 1001, patientId: String, str: String) {
        if (str.isEmpty()) {
            CustomToast(MyApplication.application, "内容不能为空").show()
            return
        }
        val map: MutableMap<String, Any> = hashMapOf()
        map["patientId"] = patientId
        map["userId"] = GlobalParam.getUserId()
        // Each code maps to exactly one field; for example, 1004 sends str as "phone". An unknown
        // code returns without a request, even though the empty check has already passed.
        when (type) {
            1001 -> map["realName"] = str
            1002 -> map["relation"] = str
            1003 -> map["idNo"] = str
            1004 -> map["phone"] = str
            1005 -> map["address"] = str
            1006 -> map["cardNo"] = str
            else -> return
        }
        mModel?.apply {
            // Success posts to two channels, refresh_family_list and refresh_home_list, so
            // listeners on each can reload.
            modifyMember(AppConfig.createRequestBody(map)).ss(mContext!!, onSuccess = {
                LiveEventBus.get()
                        .with("refresh_family_list")
                        .postValue("refresh")
                LiveEventBus.get()
                        .with("refresh_home_list")
                        .postValue("refresh_home_data")
                mView?.showDataSucess(it.msg)
            }, onError = {
                mView?.showDataError(it)
            })
        }
    }

}
