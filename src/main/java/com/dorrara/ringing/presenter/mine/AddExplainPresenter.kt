/*
 * Passes the device phone, IMEI, patient id and default flag straight to
 * MineModel.bindMemberDevice without checks. It reports "bind_success" or the error to the view.
 */
package com.dorrara.ringing.presenter.mine

import android.annotation.SuppressLint

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel

import unnamed.ss

@SuppressLint("CheckResult")
class AddExplainPresenter : BasePresenter<IView<Any>,MineModel>() {
    override fun initModel() {
        mModel = MineModel()
    }

    fun bindMemberDevice(
        devicePhone: String, imei: String , patientId:String, isDefault:Int)
    {
        // Unlike the other presenters here, mModel!! and mView!! throw rather than skip when they
        // are unset.
        mModel!!.bindMemberDevice(devicePhone,imei,patientId,isDefault).ss(mContext!!, onSuccess = {
            mView!!.showDataSucess("bind_success")
        }, onError = {
            mView!!.showDataError(it)
        })
    }

}
