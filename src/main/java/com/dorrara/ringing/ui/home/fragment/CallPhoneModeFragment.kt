/*
 * Shows four selectable profile rows, "1" to "4", with a check mark on the current one, and sends
 * a change to the server when a different row is tapped. initView reads the starting profile from
 * the navigation arguments into the `profile` field. The click handlers compare against that
 * field, so tapping the row that is already selected sends nothing. modifyDeviceData sends the
 * hosting activity's mImei with the chosen value, and its first lambda updates the field and
 * redraws the marks through refreshView.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.navigation.fragment.navArgs
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import unnamed.ss

class CallPhoneModeFragment : BaseUiFragment() {
    /**
     * Read lazily from the fragment's arguments through CallPhoneModeFragmentArgs.fromBundle,
     * which throws if "profile" is absent or null.
     */
    private val args: CallPhoneModeFragmentArgs by navArgs()
    /**
     * Holds the current selection, is null until initView runs, and is the value every click
     * handler checks before sending a request.
     */
    private var profile: String? = null
    override fun initView(view: View) {
        super.initView(view)
        profile = args.profile
        // args.profile is a non-null String, so the `!!` cannot throw here; refreshView needs the
        // view, which exists by the time initView runs.
        refreshView(profile!!)
    }

    /**
     * Exactly one check mark is shown and the other three are hidden, so "3" leaves only
     * iv_choose_3 visible; any other string matches no branch and leaves all four marks as they
     * were.
     */
    fun refreshView(profile: String) {
        if ("1" == profile) {
            requireView().findViewById<ImageView>(R.id.iv_choose_1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_choose_2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_3).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_4).visibility = View.GONE
        } else if ("2" == profile) {
            requireView().findViewById<ImageView>(R.id.iv_choose_1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_2).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_choose_3).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_4).visibility = View.GONE
        } else if ("3" == profile) {
            requireView().findViewById<ImageView>(R.id.iv_choose_1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_3).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_choose_4).visibility = View.GONE
        } else if ("4" == profile) {
            requireView().findViewById<ImageView>(R.id.iv_choose_1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_2).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_3).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_choose_4).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        super.initListener()
        // Row fl_N stands for profile "N"; a tap on the row that equals `profile` returns early,
        // so no request is sent.
        requireView().findViewById<FrameLayout>(R.id.fl_1).setOnClickListener {
            if ("1" == profile) {
                return@setOnClickListener
            } else {
                modifyDeviceData("1")
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_2).setOnClickListener {
            if ("2" == profile) {
                return@setOnClickListener
            } else {
                modifyDeviceData("2")
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_3).setOnClickListener {
            if ("3" == profile) {
                return@setOnClickListener
            } else {
                modifyDeviceData("3")
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_4).setOnClickListener {
            if ("4" == profile) {
                return@setOnClickListener
            } else {
                modifyDeviceData("4")
            }
        }
    }

    fun modifyDeviceData(choice: String) {
        val paramInfo = HashMap<String, String>()
        // The cast throws ClassCastException unless this fragment is hosted by a
        // DeviceManageActivity.
        paramInfo["imei"] = (mActivity as DeviceManageActivity).mImei
        paramInfo["profile"] = choice
        ApiManager.apiService.modifyDeviceData(AppConfig.createRequestBody(paramInfo))
            .ss(
                mActivity,
                false,
                {
                    CustomToast(mActivity, "设置成功").show()
                    // The field and the check marks move only after the server accepts the change.
                    profile = choice
                    refreshView(choice)
                },
                null,
                {
                    // On this path neither `profile` nor the marks change, so the earlier
                    // selection stays shown next to the message.
                    CustomToast(mActivity, it).show()
                }
            )
    }

    override fun getToolbarTitle(): String = "来电响铃模式"
    override fun attachChildLayoutRes(): Int = R.layout.fragment_call_mode
}
