/*
 * Shows which of three mode codes ("0", "1", "2") is chosen by showing one of three check icons,
 * and lets the user pick another. initView takes the starting code from the navigation arguments
 * and draws the icons. Each of the three tappable frames sends its code to the server through
 * modifyDeviceData, along with the device IMEI from the hosting DeviceManageActivity. callMode is
 * the state these steps share: the click handlers compare against it to skip the current choice,
 * and it changes only after a successful reply.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.View
import androidx.navigation.fragment.navArgs
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import kotlinx.android.synthetic.main.fragment_meet_phone_mode.*
import unnamed.ss

class MeetPhoneModeFragment : BaseUiFragment() {

    /**
     * Code of the mode last confirmed; it stays null until initView copies it from the arguments.
     */
    private var callMode: String? = null

    private val args: MeetPhoneModeFragmentArgs by navArgs()

    override fun initView(view: View) {
        super.initView(view)
        // The args type holds a non-null String (fromBundle throws otherwise), so the !! below
        // cannot fail here.
        callMode = args.callMode
        refreshView(callMode!!)
    }

    fun refreshView(profile: String){
        // Each known code shows exactly one icon and hides the other two; any other string, such
        // as "3", matches no branch and leaves the icons unchanged.
        when(profile){
            "0"->{
                iv_choose_2.visibility = View.GONE
                iv_choose_3.visibility = View.GONE
                iv_choose_1.visibility = View.VISIBLE
            }
            "1"->{
                iv_choose_1.visibility = View.GONE
                iv_choose_3.visibility = View.GONE
                iv_choose_2.visibility = View.VISIBLE
            }
            "2"->{
                iv_choose_1.visibility = View.GONE
                iv_choose_2.visibility = View.GONE
                iv_choose_3.visibility = View.VISIBLE
            }
        }
    }

    override fun initListener() {
        super.initListener()
        fl_1.setOnClickListener {
            // Tapping the frame of the mode already chosen sends no request.
            if (callMode == "0") return@setOnClickListener
            modifyDeviceData("0")
        }
        fl_2.setOnClickListener {
            if (callMode == "1") return@setOnClickListener
            modifyDeviceData("1")
        }
        fl_3.setOnClickListener {
            if (callMode == "2") return@setOnClickListener
            modifyDeviceData("2")
        }
    }

    fun modifyDeviceData(choice: String) {
        val map = HashMap<String, Any>()
        // The cast requires this fragment to be hosted by DeviceManageActivity; any other host
        // throws ClassCastException here.
        map["imei"] = (mActivity as DeviceManageActivity).mImei
        map["callMode"] = choice
        ApiManager.apiService
            .modifyDeviceData(AppConfig.createRequestBody(map))
            .ss(mActivity, onSuccess = {
                CustomToast(mActivity, "设置成功").show()
                // callMode and the icons change only once the server takes the mode.
                callMode = choice
                refreshView(choice)
            }, onError = {
                CustomToast(mActivity, it).show()
            })
    }

    override fun attachChildLayoutRes(): Int = R.layout.fragment_meet_phone_mode

    override fun getToolbarTitle(): String = "来电接听模式"
}
