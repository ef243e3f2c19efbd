/*
 * Loads, edits and deletes one family member through MineModel. modifyMember builds a request body
 * from a map holding the user id, the patient id and one field chosen by type. After a successful
 * edit or delete, LiveEventBus posts refresh notices before the view is told.
 */
package com.dorrara.ringing.presenter.mine

import android.annotation.SuppressLint

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.model.mine.MineModel

import unnamed.ss

@SuppressLint("CheckResult")
class FamilyDetailPresenter : BasePresenter<IView<Any>, MineModel>() {
    override fun initModel() {
        mModel = MineModel()
    }

    /**
     * 获取家庭成员详情
     */
    fun getMemberDetail(patientId: String) {
        // it.data!! throws inside the success callback if the response has no data.
        mModel!!.getMemberDetail(patientId).ss(mContext!!, onSuccess = {
            mView?.showDataSucess(it.data!!)
        },onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 修改头像,生日，性别，病患史,成员身份
     * 1 头像，2 生日，3 性别，4 病患史,5 成员身份, 6，关系
     */
    fun modifyMember(type:Int = 0, patientId:String, str:String) {
        // An empty str stops the edit before the map is built. This toast uses the application
        // context instead of mContext.
        if (str.isNullOrEmpty()) {
            CustomToast(MyApplication.application, "内容不能为空").show()
            return
        }
        val param = mutableMapOf<String, Any>()
        param["userId"] = GlobalParam.getUserId()
        param["patientId"] = patientId
        // Example: type=3 with str="1" sends userId, patientId and gender="1". A type outside 1 to
        // 6, including the default 0, sends only the two ids.
        if(type==1){
            param["photo"] = str
        }else if(type==2){
            param["birthday"] = str
        }else if(type==3){
            param["gender"] = str
        }else if(type==4){
            param["diseaseHistory"] = str
        }else if(type==5){
            param["cardType"] = str
        }else if(type==6){
            param["relation"] = str
        }
        // On success it first posts "refresh" on refresh_family_list, then passes the response
        // message to the view.
        mModel?.modifyMember(AppConfig.createRequestBody(param))?.ss(mContext!!, onSuccess = {
            LiveEventBus.get().with("refresh_family_list").postValue("refresh")
            mView?.showDataSucess(it.msg)
        },onError = {
            mView?.showDataError(it)
        })
    }

    fun deleteMember(patientId:String) {
        // A delete posts on both refresh_family_list and refresh_home_list before the view
        // receives "delete_success".
        mModel?.deleteMember(patientId)?.ss(mContext!!, onSuccess = {
            LiveEventBus.get().with("refresh_family_list").postValue("refresh")
            LiveEventBus.get().with("refresh_home_list").postValue("delete_success")
            mView?.showDataSucess("delete_success")
        }, onError = {
            mView?.showDataError(it)
        })
    }


}
