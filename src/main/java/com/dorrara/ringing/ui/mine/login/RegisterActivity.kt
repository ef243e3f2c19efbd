/*
 * Runs registration, forgot-password and change-password in one screen, picked by the "type" extra
 * that launch puts on the intent. That type chooses the toolbar title, the button labels and which
 * LoginPresenter call the submit button makes. The presenter is created in onViewAttach, and the
 * click listeners dereference it with !!. A successful code send disables the send button and
 * starts a countdown whose finish re-enables it, and onDestroy cancels that countdown. A
 * successful result records the user through GlobalParam.loginSuccess and closes the screen.
 */
package com.dorrara.ringing.ui.mine.login

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.presenter.mine.LoginPresenter
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.utils.TimeCountHelper
import com.dorrara.ringing.widget.UserAgreeDialog
import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册页面
 */
class RegisterActivity : BaseUiActivity(), LoginPresenter.RegisterView {

    // Created on the first successful code send and reused for later sends, so only one countdown
    // listener is ever attached.
    private var mTimeCountHelper: TimeCountHelper? = null

    companion object {
        /**
         * type defaults to 0, so a caller that omits it opens the registration flow.
         */
        fun launch(context: Context, type: Int = 0) {
            context.startActivity(Intent(context, RegisterActivity::class.java).putExtra("type", type))
        }
    }

    private var mPresenter: LoginPresenter? = null

    // Read once, on first access; a missing extra gives 0, which is registration.
    private val type by lazy {
        intent.getIntExtra("type", 0)//0 注册 1.忘记密码 2.修改密码
    }

    override fun getToolbarTitle(): String {
        // Any value other than 1 or 2, including unexpected ones, falls back to the registration
        // title.
        return when (type) {
            1 -> "忘记密码验证"
            2 -> "修改密码"
            else -> "账户注册"
        }
    }

    // The click listeners use mPresenter!!, so a click before this assignment would throw.
    override fun onViewAttach() {
        mPresenter = LoginPresenter().apply {
            attachView(this@RegisterActivity, this@RegisterActivity)
        }
    }

    override fun initView() {
        // Only registration asks for the user agreement.
        if (type == 0) {
            initAgreeDialog()
        }

        btn_register.text = if (type == 1 || type == 2) {
            "提交"
        } else {
            "注册"
        }
        // Only forgot-password labels the field as a new password; change-password (2) keeps the
        // plain label.
        tv_password.text = if (type == 1) {
            "新密码"
        } else {
            "密码"
        }
    }

    /**
     * 用户同意弹窗
     */
    fun initAgreeDialog() {
        // Confirming only dismisses the dialog, while cancelling also finishes the activity, so
        // registration cannot go on without agreement.
        UserAgreeDialog.Builder(this).also { build->
            build.setCommit {
                build.dialog?.dismiss()
            }
            build.setCancel {
                build.dialog?.dismiss()
                finish()
            }
        }.show()
    }

    override fun initListener() {
        btn_send_code.setOnClickListener {
            mPresenter!!.sendMsg(edt_phone.text.toString().trim())
        }
        btn_register.setOnClickListener {
            // Every branch passes the same trimmed phone, password and code; only the presenter
            // method differs.
            when (type) {
                1 -> {
                    mPresenter!!.forgetPassword(
                        edt_phone.text.toString().trim(),
                        edt_password.text.toString().trim(),
                        edt_code.text.toString().trim()
                    )

                }
                2 -> {
                    mPresenter!!.resetPassword(
                        edt_phone.text.toString().trim(),
                        edt_password.text.toString().trim(),
                        edt_code.text.toString().trim()
                    )
                }
                else -> {
                    mPresenter!!.register(
                        edt_phone.text.toString().trim(),
                        edt_password.text.toString().trim(),
                        edt_code.text.toString().trim()
                    )
                }
            }
        }
    }

    // Greys out and disables the send button so no second code can be requested until the
    // countdown's onFinish restores it.
    override fun sendMsgSucesss() {
        btn_send_code.isEnabled = false
        btn_send_code.setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        btn_send_code.background = ContextCompat.getDrawable(this, R.drawable.btn_send_msg_grey)
        // Later sends skip this block and just restart the existing helper.
        if (mTimeCountHelper == null) {
            mTimeCountHelper = TimeCountHelper.newInstance()
                .setTimeCountListener(object : TimeCountHelper.TimeCountListener {
                override fun onChange(seconds: Long) {
                    // The button shows the remaining time, e.g. 59 becomes "59秒".
                    btn_send_code.text = "${seconds}秒"
                }

                override fun onFinish() {
                    initCodeBtn()
                }

            })
        }
        mTimeCountHelper?.start()
    }

    // Types 1 and 2 toast "设置成功" and type 0 toasts "注册成功"; in every case the returned user is
    // stored as logged in before the screen closes.
    override fun showDataSucess(data: User) {
        CustomToast(this, if (type == 1 || type == 2) "设置成功" else "注册成功").show()
        GlobalParam.loginSuccess(data)
        finish()
    }

    override fun showDataError(str: String) {
        // A non-empty presenter message is shown as is; an empty one is replaced by a fallback
        // chosen from type.
        CustomToast(this, str.ifEmpty { if (type == 1) "设置失败" else "注册失败" }).show()
    }

    // Undoes the disabled styling set in sendMsgSucesss.
    private fun initCodeBtn() {
        btn_send_code.isEnabled = true
        btn_send_code.text = "获取验证码"
        btn_send_code.setTextColor(ContextCompat.getColor(this, R.color.white))
        btn_send_code.background = ContextCompat.getDrawable(this, R.drawable.btn_send_msg_blue)
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_register
    }

    override fun onDestroy() {
        // Cancelled before super so that no pending tick writes to the button after destruction.
        mTimeCountHelper?.cancel()
        super.onDestroy()
    }
}
