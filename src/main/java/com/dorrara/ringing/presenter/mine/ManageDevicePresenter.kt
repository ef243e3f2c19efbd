/*
 * Sets a member's default device or removes a bound device through MineModel. On success each call
 * shows a toast and passes a fixed marker string, "set_success" or "delete_success", to
 * showDataSucess, so a single view callback can tell the two outcomes apart. mContext must be set
 * before either call, because it is dereferenced with !!.
 */
package com.dorrara.ringing.presenter.mine

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel
import unnamed.ss

class ManageDevicePresenter : BasePresenter<IView<Any>, MineModel>() {

    override fun initModel() {
        mModel = MineModel()
    }

    /**
     * 设置默认会员设备
     */
    fun setDefaultDevice(deviceId: String, patientId: String) {
        mModel?.apply {
            setDefaultDevice(deviceId, patientId).ss(mContext!!, onSuccess = {
                CustomToast(mContext, "设置成功").show()
                mView!!.showDataSucess("set_success")
            }, onError = {
                mView!!.showDataSucess(it)
            })
        }
    }

    /**
     * 删除会员设备
     */
    fun deleteMemberBindDevice(deviceId: String, patientId: String) {
        mModel?.apply {
            // Same flow as setDefaultDevice; only the model call, the toast text and the marker
            // string differ.
            deleteMemberBindedDevice(deviceId, patientId).ss(mContext!!, onSuccess = {
                CustomToast(mContext, "删除成功").show()
                mView!!.showDataSucess("delete_success")
            }, onError = {
                mView!!.showDataSucess(it)
            })
        }
    }

}
