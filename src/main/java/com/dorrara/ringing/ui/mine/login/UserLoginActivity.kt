/*
 * Handles password login and acts as the entry point to registration, forgot-password
 * (RegisterActivity with type 1) and SMS login. It reuses LoginPresenter.RegisterView, so the
 * login result comes back through the same callbacks as registration, and sendMsgSucesss has an
 * empty body here. The screen also closes itself whenever a "login_success" event reaches it on
 * the LiveEventBus.
 */
package com.dorrara.ringing.ui.mine.login

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.presenter.mine.LoginPresenter
import com.dorrara.ringing.ui.mine.bean.User
import kotlinx.android.synthetic.main.activity_user_login.*

/**
 * 用户登录页面
 */
class UserLoginActivity : BaseUiActivity(),View.OnClickListener,LoginPresenter.RegisterView {


    companion object{
        fun launch(context: Context){
            context.startActivity(Intent(context,UserLoginActivity::class.java))
        }
    }

    private var  mPresenter : LoginPresenter? = null

    override fun getToolbarTitle(): String {
        return "账户登录"
    }

    override fun initView() {
        // The observer is bound to this activity's lifecycle. If a screen opened from here posts
        // "login_success", this screen finishes too.
        LiveEventBus.get().with("login_success").observe(this, Observer<Any> {
            finish()
        })
    }

    // onClick calls mPresenter!!, so this must run before a login click.
    override fun onViewAttach() {
        mPresenter = LoginPresenter().apply {
            attachView(this@UserLoginActivity, this@UserLoginActivity)
        }
    }

    override fun initListener() {
        btn_register.setOnClickListener(this)
        btn_login.setOnClickListener(this)
        btn_forget_password.setOnClickListener(this)
        btn_message_login.setOnClickListener(this)
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_user_login
    }

    // Buttons are matched by identity. Register and forgot-password open the same activity with
    // type 0 and 1.
    override fun onClick(v: View?) {
        if (v == btn_register){
            RegisterActivity.launch(this)
        }else if (v == btn_forget_password){
            RegisterActivity.launch(this,1)
        }else if (v == btn_message_login){
            PhoneLoginActivity.launch(this)
        }else if (v == btn_login){
            // This is the only branch that calls the presenter; phone and password are trimmed
            // first.
            mPresenter!!.login(edt_phone.text.toString().trim(),edt_password.text.toString().trim())
        }
    }

    override fun sendMsgSucesss() {

    }

    override fun showDataSucess(user: User) {
        // The toast uses the application context rather than this activity, which finishes two
        // lines later.
        CustomToast(MyApplication.application,"登录成功").show()
        GlobalParam.loginSuccess(user)
        finish()
    }

    override fun showDataError(str: String) {
        // An empty error message falls back to "登录失败".
        CustomToast(this,str.ifEmpty { "登录失败" }).show()
    }
}
