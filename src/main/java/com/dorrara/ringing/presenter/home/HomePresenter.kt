/*
 * Drives the home screen: each method asks HomeModel for one piece of home data and sends the
 * result to its own HomeView callback, with messages from the error lambdas going to
 * showDataError. Replies for the cloud list and device data are compared with the current patient
 * id held in MyApplication, so results for a member the user has switched away from are discarded.
 * For the member list, the reply's patient id reaches the view before the list itself.
 */
package com.dorrara.ringing.presenter.home

import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.home.HomeModel
import com.dorrara.ringing.ui.dynamic.bean.HomeCloudList
import com.dorrara.ringing.ui.home.bean.HomeLiveData
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.ReportUrl
import com.dorrara.ringing.ui.mine.bean.SignListBean

import unnamed.ss

class HomePresenter : BasePresenter<HomePresenter.HomeView, HomeModel>() {

    override fun initModel() {
        mModel = HomeModel()
    }

    /**
     * The first two lambdas do the same work: they pass the reply's patientId and then its list to
     * the view. Data is asserted non-null, so a reply without data throws.
     */
    fun getHomeData(pos: Int, userId: String) {
        mModel?.getMainMemberList(pos, userId)?.ss(mContext!!, false, {
            mView?.setPatientId(it.patientId)
            mView?.showDataSucess(it.data!!)
        }, {
            mView?.setPatientId(it.patientId)
            mView?.showDataSucess(it.data!!)
        }, {
            mView?.showDataError(it)
        })
    }

    fun getMainCloudList(patientId: String) {
        mModel?.getMainCloudList(patientId)?.ss(mContext!!, false, {
            // The bean may be null and is passed to the view unchanged; the view must handle an
            // empty result. A reply for a member the user has since left is dropped.
            if (patientId == MyApplication.application.patId) mView?.showCloudListSuccess(it.data)
        }) {
            mView?.showDataError(it)
        }
    }

    fun getSwitchDeviceData(patientId: String, imei: String) {
        mModel?.getSwitchDeviceData(patientId, imei)?.ss(mContext!!, false, {
            // This uses the same stale-reply check as getMainCloudList: device data is dropped
            // unless patientId still equals the app's current patId.
            if (patientId == MyApplication.application.patId) mView?.showDeviceDataSuccess(it.data)
        }) {
            mView?.showDataError(it)
        }
    }

    fun getLiveData() {
        mModel?.getLiveData()?.ss(mContext!!, false, {
            mView?.showLiveDataSuccess(it.data)
        }) {
            mView?.showDataError(it)
        }
    }

    fun getReportUrl(aimType: String, patientId: String, imei: String) {
        // Here only onSuccess is passed by name, instead of the positional false used in the
        // methods above.
        mModel?.getReportUrl(aimType, patientId, imei)?.ss(mContext!!, onSuccess = {
            mView?.showReportUrlSuccess(it.data)
        }) {
            mView?.showDataError(it)
        }
    }

    fun getUserService(patientId: String) {
        mModel?.getUserService(patientId)?.ss(mContext!!, onSuccess = {
            mView?.showUserServiceSuccess(it.data)
        }) {
            mView?.showDataError(it)
        }
    }

    /**
     * view接口
     */
    interface HomeView : IView<List<Any>> {
        /**
         * The bean may be null when the reply carries no data, so implementations must accept
         * null.
         */
        fun showDeviceDataSuccess(bean: HomeMemberList?)

        fun showCloudListSuccess(bean: HomeCloudList?)

        fun showLiveDataSuccess(bean: HomeLiveData?)

        fun showReportUrlSuccess(bean: ReportUrl?)

        fun showUserServiceSuccess(bean: List<SignListBean>?)

        /**
         * This is called in getHomeData before showDataSucess, with the patientId taken from the
         * same reply.
         */
        fun setPatientId(patientId: String?)
    }
}
