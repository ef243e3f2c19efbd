/*
 * Shows the stored user's avatar, nickname, phone and the app version on an account screen, and
 * routes taps to other screens, web pages, a phone dial, a QR scan, a version check and logout.
 * initView pads the toolbar and subscribes to three bus events, and initData fills the profile
 * views from GlobalParam's stored user. Each event does the same two steps with the user it
 * carries. initUserData and vrificationLoginStatus are always called as a pair, so the profile
 * text and the login-only views change together. Logout asks for confirmation, then sends a
 * request with the user id before GlobalParam.logout is called.
 */
package com.dorrara.ringing.ui.mine

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.lanvibex.kotlin.baselibs.utils.AppUtils
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.activity.AnswerOnlineActivity
import com.dorrara.ringing.ui.dynamic.activity.MyVisitActivity
import com.dorrara.ringing.ui.dynamic.activity.VISIT_CENTER
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.ui.mine.equipment.ManageDeviceActivity
import com.dorrara.ringing.ui.mine.family.FamilyActivity
import com.dorrara.ringing.ui.mine.setting.ManageSettingActivity
import com.dorrara.ringing.ui.mine.setting.PushManageActivity
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.mine.user.UserInfoActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ApkCheckUtil
import com.dorrara.ringing.utils.ScanUtil
import com.dorrara.ringing.utils.StatusBarUtil
import com.dorrara.ringing.widget.CircleImageView
import com.dorrara.ringing.widget.OnLoginClickListener
import unnamed.ss
import java.util.HashMap

class MineFragment : BaseFragment() {

    override fun initView(view: View) {

        StatusBarUtil.setPaddingSmart(
            mActivity,
            requireView().findViewById<FrameLayout>(R.id.fl_toolbar)
        )
        // The observers are registered with this fragment as lifecycle owner, so LiveEventBus
        // delivers events to them only while the fragment's lifecycle is active.
        initBus()
    }

    override fun lazyLoad() {

    }

    override fun initData() {
        val tvVersion = requireView().findViewById<TextView>(R.id.tv_version)
        // A version name such as 1.2.0 is shown as V1.2.0.
        tvVersion.text = "V${AppUtils.getVerName(mActivity)}"

        // With no stored user, the profile views keep their layout defaults, and visibility is not
        // toggled until a bus event arrives.
        if (null != GlobalParam.getUserInfo()) {
            initUserData(GlobalParam.getUserInfo()!!)
            vrificationLoginStatus()
        }
    }

    /**
     * The phone text and the logout button are shown or hidden together, based only on
     * GlobalParam.isLogin. GONE also removes their space from the layout.
     */
    private fun vrificationLoginStatus() {
        if (GlobalParam.isLogin()) {
            val tvUserPhone = requireView().findViewById<TextView>(R.id.tv_user_phone)
            tvUserPhone.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btn_logout).visibility = View.VISIBLE
        } else {
            val tvUserPhone = requireView().findViewById<TextView>(R.id.tv_user_phone)
            tvUserPhone.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_logout).visibility = View.GONE
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_mine

    private fun initBus() {
        // Any payload that is not a User is ignored, so the screen stays unchanged for that event.
        LiveEventBus.get().with("login_success").observe(this, Observer {
            if (it is User) {
                initUserData(it)
                vrificationLoginStatus()
            }
        })
        LiveEventBus.get().with("update_user_info").observe(this, Observer {
            if (it is User) {
                initUserData(it)
                vrificationLoginStatus()
            }
        })

        // The logout event refreshes the screen only when its payload is a User, just like the two
        // events above.
        LiveEventBus.get().with("logout_success").observe(this, Observer {
            if (it is User) {
                initUserData(it)
                vrificationLoginStatus()
            }
        })
    }


    /**
     * Called from initData and from all three bus observers. It changes text and images only,
     * never visibility.
     */
    fun initUserData(user: User) {
        val civHeader = requireView().findViewById<CircleImageView>(R.id.civ_header)
        civHeader.loadImage(user.avatar, R.mipmap.icon_avatar_defalt)
        val tvNickname = requireView().findViewById<TextView>(R.id.tv_nickname)
        // A null or empty nickname shows the fixed placeholder label instead.
        tvNickname.text = if (user.nickName.isNullOrEmpty()) "未登录" else user.nickName
        val tvUserPhone = requireView().findViewById<TextView>(R.id.tv_user_phone)
        // The phone is set even when logged out. Whether it can be seen depends on
        // vrificationLoginStatus.
        tvUserPhone.text = user.phone

    }

    override fun initListener() {

        // Ten of the buttons wire their action through OnLoginClickListener.onLoginClick. The
        // web-link, hotline and version-check buttons use plain click listeners instead.
        requireView().findViewById<ConstraintLayout>(R.id.btn_user_info)
            .setOnClickListener(object : OnLoginClickListener() {
                override fun onLoginClick(v: View?) {
                    UserInfoActivity.launch(mActivity)
                }
            })

        requireView().findViewById<TextView>(R.id.btn_family).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                FamilyActivity.launch(mActivity)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_signing).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                SignListActivity.launch(mActivity)
            }
        })

        requireView().findViewById<TextView>(R.id.btn_push_setting).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                PushManageActivity.launch(mActivity)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_visit_service).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                MyVisitActivity.launch(mActivity, VISIT_CENTER)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_answers).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {

                AnswerOnlineActivity.launch(mActivity)
            }
        })
        requireView().findViewById<TextView>(R.id.btn_equipment_manage)
            .setOnClickListener(object : OnLoginClickListener() {
                override fun onLoginClick(v: View?) {
                    ManageDeviceActivity.launch(mActivity)
                }
            })
        requireView().findViewById<TextView>(R.id.btn_setting).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                ManageSettingActivity.launch(mActivity)
            }
        })
        // Each of these four buttons opens WebViewActivity with a fixed address. The first two
        // also pass a title, and the last two do not.
        requireView().findViewById<TextView>(R.id.btn_guide).setOnClickListener {
            WebViewActivity.launch(mActivity, "https://app.web.service.example/opration", "操作指南")
        }
        requireView().findViewById<TextView>(R.id.btn_about_us).setOnClickListener {
            WebViewActivity.launch(mActivity, "https://app.web.service.example/about", "关于我们")
        }
        requireView().findViewById<TextView>(R.id.btn_privacy_policy).setOnClickListener {
            WebViewActivity.launch(mActivity, "https://app.web.service.example/privacyProtocol")
        }
        requireView().findViewById<TextView>(R.id.btn_service_agreement).setOnClickListener {
            WebViewActivity.launch(mActivity, "https://app.web.service.example/userServeProtocol")
        }
        // Tapping logout only opens the confirmation dialog. Nothing is sent or cleared until the
        // positive button is pressed.
        requireView().findViewById<TextView>(R.id.btn_logout).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                initExitDialog()
            }
        })
        requireView().findViewById<TextView>(R.id.btn_call_hot_line).setOnClickListener {
            CommonUtil.callPhone(mActivity, "0000-00000000-0")
        }

        // ScanUtil receives the CaptureActivity class that hosts the scanner.
        requireView().findViewById<ImageButton>(R.id.btn_scan).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                ScanUtil.startScan(mActivity, CaptureActivity::class.java)
            }
        })
        // The message from the version check's callback is shown in a toast built on the
        // application context rather than the activity.
        requireView().findViewById<FrameLayout>(R.id.btn_check_version).setOnClickListener {
            ApkCheckUtil.checkApkVersion(mActivity) {
                CustomToast(MyApplication.application, it).show()
            }
        }
    }


    private fun initExitDialog() {
        val builder = AlertDialog.Builder(mActivity)
        builder.setMessage("确定要退出该登录账户吗？")
        builder.setNegativeButton("取消") { dialog, _ ->
            dialog.dismiss()
        }
        // The steps run in a set order: the dialog is dismissed, then unBindJpush reads the user
        // id and sends it, and only after that is GlobalParam.logout called. Cancelling only
        // dismisses the dialog.
        builder.setPositiveButton("确定") { dialog, _ ->
            dialog.dismiss()
            unBindJpush()
            GlobalParam.logout()

        }

        builder.show()
    }

    /**
     * 解绑极光
     */
    private fun unBindJpush() {
        // The body has a single userId key, and its value may be null because the map allows null
        // values.
        val map: HashMap<String, Any?> = HashMap()
        map["userId"] = GlobalParam.getUserId()
        // The trailing block is empty, so nothing in this fragment reacts to the response, and
        // logout goes ahead without waiting for it.
        ApiManager.apiService.modifyUserLogoutJpush(AppConfig.createRequestBody(map)).ss(mActivity, false) {
        }
    }
}
