/*
 * Runs the Alipay login flow for a view. getSign asks MineModel for the Alipay auth URL and passes
 * a non-null result to showAuthCodeSuccess. loginByAlipay sends the resulting auth code, then
 * passes the returned User to showDataSucess or the error to showDataError.
 */
package com.dorrara.ringing.presenter.mine

import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.ui.mine.bean.User
import unnamed.ss

class LoginAliPresenter : BasePresenter<LoginAliPresenter.LoginAliView, MineModel>() {

    override fun initModel() {
        mModel = MineModel()
    }

    /**
     * View contract that adds auth-code delivery to the User-typed IView callbacks.
     */
    interface LoginAliView : IView<User> {
        fun showAuthCodeSuccess(authCode: String)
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
