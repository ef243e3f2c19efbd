/*
 * Account settings screen: it shows the bound phone number, opens the flows to change the phone or
 * the password, and lets the user unbind an Alipay account. The phone comes from two places: the
 * cached user info, read again whenever an "update_user_info" event is posted, and the presenter's
 * getManageData result, which can overwrite it and reveal the unbind button. The presenter,
 * created in onViewAttach, makes every request, and its replies arrive in the show* callbacks.
 * aliId joins the two halves, because showManageDataSucess fills it and the unbind confirmation
 * sends it.
 */
package com.dorrara.ringing.ui.mine.setting

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer

import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.presenter.mine.ManageSettingPresenter
import com.dorrara.ringing.ui.mine.bean.ManageBean
import com.dorrara.ringing.ui.mine.login.PhoneLoginActivity
import com.dorrara.ringing.ui.mine.login.RegisterActivity
import com.dorrara.ringing.utils.AlipayUtils
import com.dorrara.ringing.widget.MessageDialog

import kotlinx.android.synthetic.main.activity_manage_setting.*

/**
 *@describe 账户设置
 */
class ManageSettingActivity : BaseUiActivity(), ManageSettingPresenter.ManageSettingView {

    companion object {
        /**
         * 启动器
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, ManageSettingActivity::class.java))
        }
    }

    override fun onViewAttach() {
        mPresenter = ManageSettingPresenter()
        mPresenter!!.attachView(this, this)
    }

    // Null until onViewAttach runs. Every use dereferences it with !!, so initData, a dialog
    // action or an auth callback that runs before then throws.
    private var mPresenter: ManageSettingPresenter? = null
    // Holds the id of the entry whose thirdpartyPlatform is "2". It stays "0" until
    // showManageDataSucess finds such an entry, and it is the value unBindAli sends.
    private var aliId: String = "0"

    // 授权类型 支付宝
    private val ALI_TYPE = 1

    // 重置密码
    private val RESET_PASSWORD_TYPE = 2
    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_manage_setting
    }

    override fun initView() {
        // The observer is tied to this activity's lifecycle.
        LiveEventBus.get().with("update_user_info").observe(this, Observer {
            initUserData()
        })

    }

    override fun initData() {
        super.initData()
        initUserData()
        // The reply arrives in showManageDataSucess, which can replace the phone that initUserData
        // just set.
        mPresenter!!.getManageData(false)

    }


    //初始化用户数据
    fun initUserData() {
        val userInfo = GlobalParam.getUserInfo()
        if (userInfo != null) {
            tv_phone.text = userInfo.phone
        }
    }

    override fun initListener() {
        btn_reset_phone.setOnClickListener {
            initMessageDialog(tv_phone.text.toString())
        }
        btn_reset_password.setOnClickListener {
            initUnbindDialog(RESET_PASSWORD_TYPE)
        }

        btn_reset_alin.setOnClickListener {
            if (aliId=="0"){
                if (aliId.isEmpty()){
                    return@setOnClickListener
                }
            }
            initUnbindDialog(ALI_TYPE)
        }
    }

    // 解绑
    private fun initUnbindDialog(type: Int) {

        val builder = AlertDialog.Builder(this)
        // The type picks the prompt. ALI_TYPE (1) asks to unbind, RESET_PASSWORD_TYPE (2) asks to
        // change the password, and any other value shows an empty message whose confirm button
        // does nothing.
        builder.setMessage(
            if (type == ALI_TYPE) {
                "确定要解除吗？"
            } else if (type == RESET_PASSWORD_TYPE) {
                "确定要修改密码吗？"
            } else {
                ""
            }
        )
        builder.setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
        builder.setPositiveButton("确定") { dialog, which ->
            dialog.dismiss()
            if (type == ALI_TYPE) {
                mPresenter!!.unBindAli(aliId)
            } else if (type == RESET_PASSWORD_TYPE) {
                RegisterActivity.launch(this, 2)
            }
        }
        builder.show()
    }

    private fun initMessageDialog(phone: String) {
        val builder = MessageDialog.Builder(this)
        builder.setTitle("更换已经绑定的手机号？")
        builder.setMessage("当前绑定的手机号${CommonUtil.getEncryPhone(phone)}")
        builder.setCommit(
            "更换",
            onClickListener = object : MessageDialog.OnClickListener {
                override fun onClick(builder: MessageDialog.Builder?) {
                    // Opens PhoneLoginActivity for the current user id with type = 2, then closes
                    // this dialog.
                    PhoneLoginActivity.launch(
                        this@ManageSettingActivity,
                        GlobalParam.getUserId(),
                        type = 2
                    )
                    builder?.dismiss()
                }
            })
        builder.setCancel("取消", object : MessageDialog.OnClickListener {
            override fun onClick(builder: MessageDialog.Builder?) {
                builder?.dismiss()
            }
        })
        builder.show()
    }

    override fun showManageDataSucess(list: MutableList<ManageBean>?) {

        list?.let {
            // An entry with platform "1" sets the phone text. Platform "2" shows the unbind
            // button, stores the entry's id and marks the account as bound. Other values are
            // skipped. When several entries share a platform, the last one wins, and a null list
            // changes nothing.
            it.forEach { info ->
                if (info.thirdpartyPlatform == "1") {
                    tv_phone.text = info.phone
                } else if (info.thirdpartyPlatform == "2") {
                    btn_reset_alin.visibility = View.VISIBLE
                    aliId = info.id
                    tv_ali_id.setText("已绑定")
                }
            }

        }

    }

    override fun showAuthCodeSuccess(authCode: String) {
        //获取授权码成功
        if (authCode.isEmpty()) {
            return
        }
        AlipayUtils.getInstance()
            .authV2(this, authCode, object : AlipayUtils.OnAuthListener {
                override fun onAuthSuccess(authId: String?) {
                    //请求授权成功
                    mPresenter!!.loginByAlipay(authId!!)
                }

                override fun onAuthFail() {
                    //请求授权失败
                    CustomToast(this@ManageSettingActivity, "授权失败").show()
                }

            })

    }

    override fun showDataSucess(data: Any) {
        CustomToast(this, "解绑成功").show()
        // Once the button is hidden, this screen offers no second unbind of the same aliId, which
        // is not reset here.
        btn_reset_alin.visibility=View.GONE
    }

    // An error with an empty message, from any of the screen's requests, is shown as a failure;
    // the unbind button stays visible.
    override fun showDataError(str: String) {
        CustomToast(this, if (str.isEmpty()) "操作失败" else str).show()
    }


    override fun getToolbarTitle(): String {
        return "账户设置"
    }


}
