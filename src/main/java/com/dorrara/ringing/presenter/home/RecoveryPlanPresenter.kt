/*
 * Changes the status of one recovery plan project through HomeModel; the content of the reply is
 * never read.
 */
package com.dorrara.ringing.presenter.home

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.home.HomeModel

import unnamed.ss

class RecoveryPlanPresenter : BasePresenter<IView<Any>, HomeModel>() {

    override fun initModel() {
        mModel = HomeModel()
    }

    fun modifyRecoveryPlanStatus(projectId: String) {
        // On success the view receives the fixed string "success" instead of any reply data, which
        // only signals that the change went through.
        mModel?.modifyRecoveryPlanStatus(projectId)?.ss(mContext!!, onSuccess = {
            mView!!.showDataSucess("success")
        }) {
            mView!!.showDataError(it)
        }
    }
}
