/*
 * Fetches the detail of one hospital service record, identified by recordId and recordType, and
 * passes it to the view. A null data field produces no view call, while errors go to
 * showDataError.
 */
package com.dorrara.ringing.presenter.home

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.home.HomeModel
import com.dorrara.ringing.ui.home.bean.HospitalServiceDetail

import unnamed.ss

class HospitalServiceDetailPresenter : BasePresenter<IView<HospitalServiceDetail>, HomeModel>() {

    override fun initModel() {
        mModel = HomeModel()
    }

    fun getHospitalServiceDetail(recordId: String, recordType: String) {
        mModel?.getHospitalServiceDetail(recordId, recordType)?.ss(mContext!!, onSuccess = {
            it.data?.apply {
                mView!!.showDataSucess(this)
            }
        }) {
            // mView is asserted non-null here, so a null view at this point throws.
            mView!!.showDataError(it)
        }
    }
}
