/*
 * Adds a service-detail lookup to the inherited pay and renew calls, reporting the detail or the
 * error through the same view callbacks.
 */
package com.dorrara.ringing.presenter.mine

import com.dorrara.ringing.model.mine.MineModel
import unnamed.ss

class SignServiceDetailPresenter : SignListPresenter() {

    override fun initModel() {
        mModel = MineModel()
    }

    fun getServiceDetail(orderId: String){
        mModel!!.getServiceDetail(orderId).ss(mContext!!, false, {
            mView!!.showDataSucess(it.data!!)
        }, onError = {
            mView!!.showDataError(it)
        })
    }
}
