/*
 * Checks phone, verification-code and password input for sign-up, password reset, login and phone
 * binding, then passes each MineModel request to ss with callbacks that report to a RegisterView.
 * Each public method runs its checks in a fixed order and stops at the first failure, showing one
 * CustomToast on the application context and skipping the model call. mModel must be set by
 * initModel first, because every request goes through mModel?. and is silently skipped while it is
 * null. mContext must be non-null when a request is issued, since it is read with !!.
 */
package com.dorrara.ringing.presenter.mine

import android.text.TextUtils
import com.lanvibex.kotlin.baselibs.utils.CommonUtil.hasDigit
import com.lanvibex.kotlin.baselibs.utils.CommonUtil.hasLetter
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.app.MyApplication.Companion.application
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel
import com.dorrara.ringing.ui.mine.bean.User
import unnamed.ss

/**
 * @desc 认证
 */
class LoginPresenter : BasePresenter<LoginPresenter.RegisterView, MineModel>() {
    /**
     * Creates the MineModel that every request method reads through mModel?.; requests made before
     * this runs send nothing.
     */
    override fun initModel() {
        mModel = MineModel()
    }

    /**
     * Besides the showDataSucess and showDataError callbacks from IView<User>, views get
     * sendMsgSucesss, which only sendMsg's success callback invokes.
     */
    interface RegisterView : IView<User> {
        fun sendMsgSucesss()
    }

    /**
     * 发送短信
     */
    fun sendMsg(phone: String) {
        // The empty case is tested first so it gets its own message instead of the 11-digit one.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        // Only the character count is checked, so any 11-character string passes, including one
        // such as "1380013800a" that contains a letter.
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        // Only onSuccess is supplied here: it toasts a confirmation and then tells the view, and
        // no onError callback reaches the view.
        mModel?.sendMsg(phone)?.ss(mContext!!, onSuccess = {
            CustomToast(application, "发送成功").show()
            mView?.sendMsgSucesss()
        })
    }

    /**
     * 注册
     */
    fun register(phone: String, password: String, verifyCode: String) {
        // Checks run phone, code, then password. For example, "abc12" fails the 6-character
        // minimum before the composition rule is reached, while "abcdef" passes the length check
        // but fails because it has no digit.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        if (TextUtils.isEmpty(password)) {
            CustomToast(application, "密码不能为空").show()
            return
        }
        if (password.length < 6) {
            CustomToast(application, "密码不能少于6位").show()
            return
        }
        if (!hasDigit(password) || !hasLetter(password)) {
            CustomToast(application, "密码必须包含数字和字母").show()
            return
        }
        // Only a non-null data payload reaches showDataSucess, so a success with null data
        // triggers neither view callback.
        mModel?.register(phone, password, verifyCode)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 重置密码
     */
    fun resetPassword(phone: String, password: String, verifyCode: String) {
        // Same validation order and messages as register; only the model call differs.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        if (TextUtils.isEmpty(password)) {
            CustomToast(application, "密码不能为空").show()
            return
        }
        if (password.length < 6) {
            CustomToast(application, "密码不能少于6位").show()
            return
        }
        if (!hasDigit(password) || !hasLetter(password)) {
            CustomToast(application, "密码必须包含数字和字母").show()
            return
        }
        // Callbacks match register: non-null data goes to showDataSucess, and errors are passed
        // unchanged to showDataError.
        mModel?.resetPassword(phone, password, verifyCode)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(phone: String, password: String, verifyCode: String) {
        // Validation is identical to resetPassword, but the request goes to the model's
        // forgetPassword.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        if (TextUtils.isEmpty(password)) {
            CustomToast(application, "密码不能为空").show()
            return
        }
        if (password.length < 6) {
            CustomToast(application, "密码不能少于6位").show()
            return
        }
        if (!hasDigit(password) || !hasLetter(password)) {
            CustomToast(application, "密码必须包含数字和字母").show()
            return
        }
        mModel?.forgetPassword(phone, password, verifyCode)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 登录-密码
     */
    fun login(phone: String, password: String) {
        // Login enforces the same length and digit-and-letter rules as sign-up, so a password
        // outside them is rejected locally and never sent.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(password)) {
            CustomToast(application, "密码不能为空").show()
            return
        }
        if (password.length < 6) {
            CustomToast(application, "密码不能少于6位").show()
            return
        }
        if (!hasDigit(password) || !hasLetter(password)) {
            CustomToast(application, "密码必须包含数字和字母").show()
            return
        }
        mModel?.loginPassword(phone, password)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 登录-验证码
     */
    fun loginPhone(phone: String, verifyCode: String) {
        // Code login validates only phone and code; no password rules apply.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        mModel?.loginPhone(phone, verifyCode)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 解绑 重新绑定
     */
    fun resetPhone(userId: String, phone: String, verifyCode: String) {
        // Only phone and verifyCode are checked; userId is forwarded as given, even if empty.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        // The success callback ignores its response and passes a new empty User() to
        // showDataSucess, so the view gets a success signal without user data.
        mModel?.resetPhone(userId, phone, verifyCode)?.ss(mContext!!, onSuccess = {
            mView?.showDataSucess(User())
        }, onError = {
            mView?.showDataError(it)
        })
    }

    /**
     * 第三方登录 绑定手机号
     */
    fun aliBindPhone(userId: String, nickName: String, phone: String, verifyCode: String, thirdpartyUserId: String) {
        // Third-party binding validates only phone and code; userId, nickName and thirdpartyUserId
        // are forwarded to userBindPhone unchecked.
        if (TextUtils.isEmpty(phone)) {
            CustomToast(application, "请输入手机号").show()
            return
        }
        if (phone.length != 11) {
            CustomToast(application, "请输入11位手机号").show()
            return
        }
        if (TextUtils.isEmpty(verifyCode)) {
            CustomToast(application, "验证码不能为空").show()
            return
        }
        // As in login, a success whose data is null leaves the view without a callback, while any
        // error goes to showDataError.
        mModel?.userBindPhone(userId, nickName, phone, verifyCode, thirdpartyUserId)?.ss(mContext!!, onSuccess = {
            it.data?.let {
                mView?.showDataSucess(it)
            }
        }, onError = {
            mView?.showDataError(it)
        })
    }
}
