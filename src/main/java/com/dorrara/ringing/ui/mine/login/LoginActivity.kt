/*
 * Login screen that offers a regular login button and an Alipay login. For Alipay, the click calls
 * the presenter's getSign, which leads to showAuthCodeSuccess. AlipayUtils authV2 then runs, and
 * on success the presenter's loginByAlipay reports back through showDataSucess or showDataError.
 * The presenter is created in onViewAttach, and the Alipay click uses it through !!, so it must
 * exist before that button is pressed. A "login_success" bus event closes the screen.
 */
package com.dorrara.ringing.ui.mine.login

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.presenter.mine.LoginAliPresenter
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.utils.AlipayUtils

class LoginActivity : BaseActivity(), LoginAliPresenter.LoginAliView {

    private var mPresenter: LoginAliPresenter? = null

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onViewAttach() {
        super.onViewAttach()

        mPresenter = LoginAliPresenter()
        mPresenter!!.attachView(this, this)
    }

    override fun initView() {
        setStatusBarIcon(this, true)

        initBus()
    }

    private fun initBus() {
        LiveEventBus.get().with("login_success").observe(this, Observer {
            finish()
        })
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.btn_login).setOnClickListener {
            UserLoginActivity.launch(this)
        }

        findViewById<FrameLayout>(R.id.btn_login_ali).setOnClickListener {
            mPresenter!!.getSign()
        }
    }

    override fun showAuthCodeSuccess(authCode: String) {
        // An empty string returns silently, with no toast.
        if (authCode.isEmpty()) return

        AlipayUtils.getInstance().authV2(this, authCode, object :
            AlipayUtils.OnAuthListener {
            override fun onAuthSuccess(authId: String?) {
                // authId!! throws if the callback passes null.
                mPresenter!!.loginByAlipay(authId!!)
            }

            override fun onAuthFail() {
                CustomToast(this@LoginActivity, "授权失败").show()
            }

        })
    }


    override fun showDataSucess(data: User) {
        // A user with no phone is sent to phone login with a flag of 1 and the third-party id.
        // This screen stays open in that case.
        if (data.phone.isNullOrEmpty()) {
            PhoneLoginActivity.launch(this, data.userId, data.nickName, 1, data.thirdpartyUserId)
        } else {
            CustomToast(this, "登录成功").show()
            GlobalParam.loginSuccess(data)
            finish()
        }
    }

    override fun showDataError(str: String) {
        var errMsg = str
        // A blank message falls back to the default failure text.
        if (str.isEmpty()) {
            errMsg = "登录失败"
        }
        CustomToast(this, errMsg).show()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_login

}
