/*
 * Lets the user enter a phone number and SMS code to log in, bind a phone to a third-party
 * account, or change the account phone. The integer "type" extra picks the mode. launch packs the
 * extras, and lazy properties read them back once the Activity is running. The presenter is
 * created in onViewAttach, and the click handlers in initView assume it is already set. The
 * presenter reports back through sendMsgSucesss, showDataSucess and showDataError. A successful
 * send starts a countdown that restores the button when it ends, and onDestroy cancels that
 * countdown.
 */
package com.dorrara.ringing.ui.mine.login

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.presenter.mine.LoginPresenter
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.utils.TimeCountHelper

class PhoneLoginActivity : BaseUiActivity(),LoginPresenter.RegisterView{

    companion object {

        /**
         * With the defaults the screen is a plain login: type 0 falls to the else branch, and
         * every id extra is still written.
         */
        fun launch(context: Context, userId:String = "",nickName:String = "",type: Int = 0,thirdpartyUserId:String = "") {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java) .putExtra("userId",userId)
                .putExtra("nickName",nickName)
                .putExtra("type",type)
                .putExtra("thirdpartyUserId",thirdpartyUserId)
            )
        }
    }
    override fun attachChildLayoutRes(): Int = R.layout.activity_phone_login

    private var mPresenter:LoginPresenter? = null

    private var mTimeCountHelper:TimeCountHelper? = null

    /**
     * Read once on first access; a missing extra gives 0, which means login.
     */
    private val type by lazy { intent.getIntExtra("type",0) }

    /**
     * getStringExtra may return null; userId and nickName reach the presenter unchanged, and only
     * thirdpartyUserId gets a fallback when null.
     */
    private val userId by lazy { intent.getStringExtra("userId") }

    private val nickName by lazy { intent.getStringExtra("nickName") }

    private val thirdpartyUserId by lazy { intent.getStringExtra("thirdpartyUserId") }

    override fun onViewAttach() {
        mPresenter = LoginPresenter()
        mPresenter?.attachView(this,this)
    }
    override fun getToolbarTitle(): String {
        return when (type) {
            1 -> {   //绑定
               "绑定手机号"
            }
            2 -> {   //更改
                "更改手机号"
            }
            else -> {    //登录
                "账户登录"
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.btn_login).text = when (type) {
            1 -> {   //绑定
                "绑定"
            }
            2 -> {   //更改
                "提交"
            }
            else -> {    //登录
                "登录"
            }
        }
        findViewById<TextView>(R.id.btn_send_code).setOnClickListener {   //获取验证码
            // The phone number is trimmed but not validated in this class.
            mPresenter!!.sendMsg(findViewById<AppCompatEditText>(R.id.edt_phone).text.toString().trim())
        }
        findViewById<TextView>(R.id.btn_login).setOnClickListener {   //提交登录、绑定或更改
            // Each branch reads the phone and code fields at click time, so edits made after a
            // code was sent are what get submitted.
            when (type) {
                1 -> {   //绑定
                    mPresenter!!.aliBindPhone(userId,nickName,findViewById<AppCompatEditText>(R.id.edt_phone)
                        .text.toString().trim(),findViewById<AppCompatEditText>(R.id.edt_sms_code).text.toString().trim(),thirdpartyUserId?:"")
                }
                2 -> {   //更改
                    mPresenter!!.resetPhone(userId,findViewById<AppCompatEditText>(R.id.edt_phone)
                        .text.toString().trim(),findViewById<AppCompatEditText>(R.id.edt_sms_code).text.toString().trim())
                }
                else -> {    //登录
                    mPresenter!!.loginPhone(findViewById<AppCompatEditText>(R.id.edt_phone)
                        .text.toString().trim(),findViewById<AppCompatEditText>(R.id.edt_sms_code).text.toString().trim())
                }
            }
        }
    }

    override fun sendMsgSucesss() {
        findViewById<TextView>(R.id.btn_send_code).isEnabled = false
        findViewById<TextView>(R.id.btn_send_code).setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        findViewById<TextView>(R.id.btn_send_code).background = ContextCompat.getDrawable(this, R.drawable.btn_send_msg_grey)
        // The helper and its listener are built only on the first successful send; later sends
        // reuse them and just call start again.
        if (mTimeCountHelper==null) {
            mTimeCountHelper=TimeCountHelper.newInstance().setTimeCountListener(object : TimeCountHelper.TimeCountListener {
                override fun onChange(seconds: Long) {
                    // Each tick shows the remaining seconds; for example, a value of 5 shows "5秒".
                    findViewById<TextView>(R.id.btn_send_code).text = "${seconds}秒"
                }

                override fun onFinish() {
                    // When the countdown ends, the button is enabled again with its blue style and
                    // original label.
                    initCodeBtn()
                }
            })
        }
        mTimeCountHelper?.start()
    }

    override fun showDataSucess(user: User) {
         // A phone change does not store the returned user or show a toast; it only updates the
         // cached phone field from the edit box.
         if (type==2){
             //修改账户  直接保存本地信息
             GlobalParam.updataUserInfo("phone",findViewById<AppCompatEditText>(R.id.edt_phone).text.toString().trim())
             finish()
             return
         }
         // The toast uses the application context because this Activity finishes on the next
         // lines.
         CustomToast(MyApplication.application, "登录成功").show()
         // Both binding and login end here and store the returned user as the logged-in account.
         GlobalParam.loginSuccess(user)
         finish()
    }

    override fun showDataError(str: String) {
        // An empty server message falls back to the generic failure text.
        CustomToast(this, str.ifEmpty { "登录失败" }).show()
    }

    //初始化发送验证码按钮
    private fun initCodeBtn(){
        findViewById<TextView>(R.id.btn_send_code).isEnabled = true
        findViewById<TextView>(R.id.btn_send_code).text = "获取验证码"
        findViewById<TextView>(R.id.btn_send_code).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.btn_send_code).background = ContextCompat.getDrawable(this, R.drawable.btn_send_msg_blue)
    }

    override fun onDestroy() {
        // Cancelling stops later ticks from updating the views of a destroyed Activity.
        mTimeCountHelper?.cancel()
        super.onDestroy()
    }
}
