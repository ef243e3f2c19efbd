/*
 * Checks a relative's nickname and phone number, then sends add or edit requests for a device's
 * family numbers through HomeModel. The request result goes to ss together with callbacks that
 * give the view a fixed success message or the error.
 */
package com.dorrara.ringing.presenter.home

import android.annotation.SuppressLint

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.home.HomeModel

import unnamed.ss

@SuppressLint("CheckResult")
/**
 * 亲人号码编辑的逻辑
 */
class RelativesPhonePresenter : BasePresenter<IView<String>, HomeModel>() {
    override fun initModel() {
        mModel = HomeModel()
    }

    fun addFamilyNo(imei: String, name:String, phone:String, dialFlag: String){
        // Checks stop at the first empty field, so only one toast shows and no request is sent. A
        // string holding only spaces is not empty, so it passes.
        if (name.isNullOrEmpty()) {
            CustomToast(mContext, "昵称不能为空").show()
            return
        }
        if (phone.isNullOrEmpty()) {
            CustomToast(mContext, "手机号不能为空").show()
            return
        }
        // If mModel is null the safe call skips the request without any message, but mContext!!
        // throws if the context is unset.
        mModel?.addFamilyNo(imei, name, phone, dialFlag)?.ss(mContext!!, onSuccess = {
            mView?.showDataSucess("添加成功")
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * Uses the same checks as addFamilyNo. familyNoId and sequenceId are passed through without
     * checks, so empty values still reach the model.
     */
    fun modifyFamilyNo(familyNoId: String, sequenceId:String, imei: String, name:String, phone:String, dialFlag: String){
        if (name.isNullOrEmpty()) {
            CustomToast(mContext, "昵称不能为空").show()
            return
        }
        if (phone.isNullOrEmpty()) {
            CustomToast(mContext, "手机号不能为空").show()
            return
        }
        mModel?.modifyFamilyNo(familyNoId, sequenceId, imei, name, phone, dialFlag)?.ss(mContext!!, onSuccess = {
            mView?.showDataSucess("修改成功")
        }, onError = {
            mView?.showDataError(it)
        })
    }
}
