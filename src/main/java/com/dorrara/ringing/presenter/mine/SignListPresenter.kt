/*
 * Sends order payment and renewal requests through MineModel and hands ss callbacks that pass the
 * result data to showDataSucess and errors to showDataError. Both calls do nothing while mModel is
 * null, so initModel must have run first.
 */
package com.dorrara.ringing.presenter.mine

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel
import unnamed.ss

open class SignListPresenter : BasePresenter<IView<Any>, MineModel>() {

    override fun initModel() {
        mModel = MineModel()
    }

    open fun payOrder(orderId: String) {
        // A success whose data is null reaches no view callback.
        mModel?.payOldOrder(orderId)?.ss(mContext!!, onSuccess = {
            it.data?.let { data -> mView!!.showDataSucess(data) }
        }, onError = {
            mView!!.showDataError(it)
        })
    }

    open fun renewOrder(orderId: String) {
        mModel?.renewOrder(orderId)?.ss(mContext!!, onSuccess = {
            it.data?.let { data -> mView!!.showDataSucess(data) }
        }, onError = {
            mView!!.showDataError(it)
        })
    }
}
