/*
 * Backs the account-management screen: it loads the managed-account list, unbinds a third-party
 * platform account by id, and repeats the Alipay auth-URL and login flow. Results go to
 * ManageSettingView, which carries both the list callback and the auth-code callback. mContext
 * must be set before any call, and mModel before the first two, because these are dereferenced
 * with !!.
 */
package com.dorrara.ringing.presenter.mine

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.ui.mine.bean.ManageBean
import com.dorrara.ringing.ui.mine.bean.User
import unnamed.ss

class ManageSettingPresenter : BasePresenter<ManageSettingPresenter.ManageSettingView, MineModel>() {

    override fun initModel() {
        mModel = MineModel()
    }

    interface ManageSettingView : IView<Any> {
        fun showManageDataSucess(list: MutableList<ManageBean>?)
        fun showAuthCodeSuccess(authCode: String)
    }

    /**
     * 获取管理账号列表
     */
    fun getManageData(showLoad: Boolean = true) {
        mModel!!.apply {
            // showLoad defaults to true and is passed positionally to ss, ahead of the success
            // callback.
            getAccountList().ss(mContext!!, showLoad, {
                // it.data may be null, and the view callback accepts a nullable list.
                mView!!.showManageDataSucess(it.data)
            }, onError = {
                mView!!.showDataError(it)
            })
        }
    }

    /**
     * 解绑第三方平台账号
     */
    fun unBindAli(id: String) {
        mModel!!.apply {
            // On success the view receives the response's msg text, not its data.
            unBindTPPlatform(id).ss(mContext!!, onSuccess = {
                mView!!.showDataSucess(it.msg)
            }, onError = {
                mView!!.showDataError(it)
            })
        }
    }

    /**
     * 获取签名
     */
    fun getSign() {
        mModel?.apply {
            getAlipayAuthUrl().ss(mContext!!, onSuccess = {
                it.data?.let { mView?.showAuthCodeSuccess(it) }
            })
        }
    }


    /**
     * 支付宝登录
     */
    fun loginByAlipay(authCode: String) {
        mModel?.apply {
            loginByAlipay(authCode).ss(mContext!!, onSuccess = {
                it.data?.let { mView?.showDataSucess(it) }
            }, onError = {
                mView?.showDataError(it)
            })
        }
    }

}
