/*
 * Shows a device's settings, lets the user open sub-screens to edit them, and toggles fall
 * detection and location directly. On each start, DeviceSettingViewModel fetches the settings for
 * the host activity's mImei, and its healthLiveData observer fills the labels and toggles and
 * caches the result in deviceBean. The row clicks read deviceBean to pass the current value as a
 * navigation argument. Toggle clicks send the opposite value through ResetHealthDataViewModel, and
 * the toggle is flipped only when isSuccess reports that key back.
 */
package com.dorrara.ringing.ui.home.fragment

import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import com.dorrara.ringing.ui.home.bean.DeviceSettingBean
import com.dorrara.ringing.ui.home.viewmodel.DeviceSettingViewModel
import com.dorrara.ringing.ui.home.viewmodel.ResetHealthDataViewModel

class DeviceManageIndexFragment : BaseUiFragment() {

    override fun getToolbarTitle(): String {
        return "设备设置"
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.fragment_device_manage
    }

    /**
     * Both view models are assigned in onViewAttach, and the later !! dereferences throw if that
     * has not run first.
     */
    private var viewModel: DeviceSettingViewModel? = null
    private var resetViewModel: ResetHealthDataViewModel? = null
    /**
     * Stays null until the first fetch arrives, and the row click handlers ignore taps until then.
     */
    private var deviceBean: DeviceSettingBean? = null

    override fun onViewAttach() {
        super.onViewAttach()
        this.viewModel = DeviceSettingViewModel()
        this.resetViewModel = ResetHealthDataViewModel()
    }

    /**
     * This runs on every start, so the settings are fetched again each time the fragment becomes
     * visible, including after returning from a sub-screen.
     */
    override fun onStart() {
        super.onStart()
        // The cast throws if the fragment is hosted by any activity other than
        // DeviceManageActivity.
        viewModel!!.getHealthData(mActivity, (mActivity as DeviceManageActivity).mImei)
    }

    override fun initData() {
        super.initData()
        viewModel!!.healthLiveData.observe(this) {
            this.deviceBean = it
            // A profile code outside "1" to "4" leaves the label empty instead of keeping the old
            // text.
            requireView().findViewById<TextView>(R.id.tv_call_mode)
                ?.text = when (it.profile) {
                "1" -> "震动"
                "2" -> "铃声"
                "3" -> "震动+铃声"
                "4" -> "无震无声"
                else -> ""
            }
            requireView().findViewById<TextView>(R.id.tv_meet_mode)
                ?.text = when (it.callmode) {
                "0" -> "禁止自动接听"
                "1" -> "自动接听"
                "2" -> "30秒后自动接听"
                else -> ""
            }
            // Only the values "1" and "9" map to the two SOS modes, and anything else shows blank.
            requireView().findViewById<TextView>(R.id.tv_sos_mode)
                ?.text = when (it.sosDialCycleTimes) {
                "1" -> "SOS呼叫模式一"
                "9" -> "SOS呼叫模式二"
                else -> ""
            }
            requireView().findViewById<TextView>(R.id.tv_set_location_num)
                ?.text = "${it.frequencyLocation}分钟"
            // A toggle is selected only when the value is exactly "1".
            requireView().findViewById<ImageButton>(R.id.btn_set_fall_enable)
                ?.isSelected = it.fallEnable == "1"
            requireView().findViewById<ImageButton>(R.id.btn_set_location)
                ?.isSelected = it.locationEnable == "1"
            // Keeps the location-frequency row in step with the location toggle on every refresh.
            initLocationEnabled(it.locationEnable == "1")
        }

        // The reported key was saved, so flip the matching toggle
        resetViewModel!!.isSuccess.observe(this) {
            // A null emission carries no key, so nothing is flipped.
            if (it == null) return@observe
            when (it) {
                "fallEnable" -> {
                    // This flips the current UI state instead of reading a server value, which
                    // only matches because the click handler sent the negation of that same state.
                    requireView().findViewById<ImageButton>(R.id.btn_set_fall_enable)
                        ?.isSelected =
                        requireView().findViewById<ImageButton>(R.id.btn_set_fall_enable).isSelected.not()
                }

                "locationEnable" -> {
                    requireView().findViewById<ImageButton>(R.id.btn_set_location)
                        ?.isSelected =
                        requireView().findViewById<ImageButton>(R.id.btn_set_location).isSelected.not()
                    // The row is re-enabled or greyed out from the toggle's new state.
                    initLocationEnabled(
                        requireView().findViewById<ImageButton>(R.id.btn_set_location)
                            .isSelected
                    )
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<FrameLayout>(R.id.fl_call_mode)?.setOnClickListener {
            // Before the first fetch there is no current value to pass, so the tap does nothing.
            if (deviceBean == null) return@setOnClickListener
            val action =
                DeviceManageIndexFragmentDirections
                    .actionFragmentDeviceSettingIndexToFragmentCallMode(deviceBean!!.profile)
            it.findNavController().navigate(action)
        }
        requireView().findViewById<FrameLayout>(R.id.fl_set_sos_mode)?.setOnClickListener {
            if (deviceBean == null) return@setOnClickListener
            val action =
                DeviceManageIndexFragmentDirections
                    .actionFragmentDeviceSettingIndexToFragmentSosCallMode(deviceBean!!.sosDialCycleTimes)
            it.findNavController().navigate(action)
        }
        requireView().findViewById<FrameLayout>(R.id.fl_set_location_num)?.setOnClickListener {
            if (deviceBean == null) return@setOnClickListener
            val action =
                DeviceManageIndexFragmentDirections
                    .actionFragmentDeviceSettingIndexToFragmentFrequencyLocation(deviceBean!!.frequencyLocation)
            it.findNavController().navigate(action)
        }
        requireView().findViewById<FrameLayout>(R.id.fl__meet_mode)?.setOnClickListener {
            if (deviceBean == null) return@setOnClickListener
            val action =
                DeviceManageIndexFragmentDirections
                    .actionFragmentDeviceSettingIndexToFragmentMeetMode(deviceBean!!.callmode)
            it.findNavController().navigate(action)
        }
        // Unlike the other rows, this one needs no device data, so it works before the first
        // fetch.
        requireView().findViewById<FrameLayout>(R.id.fl_setting)?.setOnClickListener {
            val action =
                DeviceManageIndexFragmentDirections.actionFragmentDeviceSettingIndexToFragmentHealthTest()
            it.findNavController().navigate(action)
        }
        requireView().findViewById<ImageButton>(R.id.btn_set_location)?.setOnClickListener {
            // The toggle's look is left unchanged here; the request sends "0" if the toggle is
            // selected and "1" otherwise, and the isSuccess observer flips it after the save.
            resetViewModel!!.modifyDeviceData(
                mActivity,
                (mActivity as DeviceManageActivity).mImei,
                "locationEnable",
                if (requireView().findViewById<ImageButton>(R.id.btn_set_location)
                        .isSelected
                ) "0"
                else "1"
            )
        }
        requireView().findViewById<ImageButton>(R.id.btn_set_fall_enable)?.setOnClickListener {
            resetViewModel!!.modifyDeviceData(
                mActivity,
                (mActivity as DeviceManageActivity).mImei,
                "fallEnable",
                if (requireView().findViewById<ImageButton>(R.id.btn_set_fall_enable)
                        .isSelected
                ) "0"
                else "1"
            )
        }
    }

    /**
     * When isOpen is false, the frequency row stops taking clicks and its title turns grey, and
     * true restores both.
     */
    private fun initLocationEnabled(isOpen: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.fl_set_location_num)?.isEnabled = isOpen
        requireView().findViewById<TextView>(R.id.tv_set_location_title)
            ?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    if (isOpen) R.color.color_2A2A2A else R.color.color_999999
                )
            )
    }

}
