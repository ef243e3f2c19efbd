/*
 * Shows a device's health-monitoring settings and lets the user change them. On each start it asks
 * DeviceSettingViewModel for the settings of the IMEI held by the hosting DeviceManageActivity,
 * and the observer caches the returned bean and fills the switches and range labels. Tapping a
 * range row opens the reset screen with a bundle naming the field and its current value. Tapping a
 * switch sends the opposite value through ResetHealthDataViewModel, and the switch flips only when
 * that view model reports the key back. initData, initListener and onStart dereference both view
 * models with !!, so they rely on onViewAttach having run first.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.findNavController

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import com.dorrara.ringing.ui.home.bean.DeviceSettingBean
import com.dorrara.ringing.ui.home.viewmodel.DeviceSettingViewModel
import com.dorrara.ringing.ui.home.viewmodel.ResetHealthDataViewModel

import kotlinx.android.synthetic.main.fragment_health_test.*

class HealthTestingFragment : BaseUiFragment() {

    private var viewModel: DeviceSettingViewModel? = null
    // Latest loaded settings; while it is still null, the navigation clicks pass empty strings as
    // current values.
    private var healthBean: DeviceSettingBean? = null
    private var resetViewModel: ResetHealthDataViewModel? = null

    override fun attachChildLayoutRes(): Int = R.layout.fragment_health_test

    override fun onViewAttach() {
        super.onViewAttach()
        viewModel = DeviceSettingViewModel()
        resetViewModel = ResetHealthDataViewModel()
    }

    override fun getToolbarTitle(): String {
        return "健康监测设置"
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so values edited on the reset screen are reloaded on return; the
        // cast throws if the host is not a DeviceManageActivity.
        viewModel!!.getHealthData(mActivity, (mActivity as DeviceManageActivity).mImei)
    }

    override fun initData() {
        super.initData()

        viewModel!!.healthLiveData.observe(this, Observer {
            healthBean = it
            // Flags arrive as strings: only "1" shows as enabled, and any other value, null
            // included, shows as off.
            btn_set_run_number_default.isSelected = it.stepEnable == "1"
            btn_set_sleep_default.isSelected = it.sleepEnable == "1"
            btn_set_heart_rate.isSelected = it.heartrateEnable == "1"
            tv_call_mode.text = "${it.sleepStartTime} - ${it.sleepEndTime}"
            tv_stable_section.text = "${it.thesholdHeartrateLow} - ${it.thesholdHeartrateHigh}(bpm)"
            tv_low_pressure_rate.text = "${it.dbpLow}(mmHg)"
            tv_high_pressure_rate.text = "${it.sbpHigh}(mmHg)"
        })

        // The updated key is reported back; flip the matching switch
        resetViewModel!!.isSuccess.observe(this, Observer {
            // Keys that match no branch are ignored; each report toggles once, so a selected
            // heart-rate switch becomes unselected after one "heartrateEnable" report.
            when (it) {
                "heartrateEnable" -> {
                    btn_set_heart_rate.isSelected = !btn_set_heart_rate.isSelected
                }
                "sleepEnable" -> {
                    btn_set_sleep_default.isSelected = !btn_set_sleep_default.isSelected
                }
                "stepEnable" -> {
                    btn_set_run_number_default.isSelected = !btn_set_run_number_default.isSelected
                }
            }

        })

    }

    override fun initListener() {
        super.initListener()

        // The field name travels as "key" so the reset screen knows what to edit; for example this
        // sends key="dbpLow" and content set to the current value or "".
        fl_low_pressure_rate.setOnClickListener {
            it.findNavController().navigate(
                R.id.fragment_health_reset,
                getBundle("dbpLow", healthBean?.dbpLow ?: "")
            )
        }
        fl_high_pressure_rate.setOnClickListener {
            it.findNavController().navigate(
                R.id.fragment_health_reset,
                getBundle("sbpHigh", healthBean?.sbpHigh ?: "")
            )
        }
        fl_sleep_section.setOnClickListener {
            it.findNavController().navigate(
                R.id.fragment_health_reset,
                getBundle(
                    "sleepStartTime",
                    healthBean?.sleepStartTime ?: "",
                    "sleepEndTime",
                    healthBean?.sleepEndTime ?: ""
                )
            )
        }
        tv_stable_section.setOnClickListener {
            it.findNavController().navigate(
                R.id.fragment_health_reset,
                getBundle(
                    "thesholdHeartrateLow",
                    healthBean?.thesholdHeartrateLow ?: "",
                    "thesholdHeartrateHigh",
                    healthBean?.thesholdHeartrateHigh ?: ""
                )
            )
        }
        // Sends the inverse of the shown state (selected sends "0", unselected sends "1") but
        // leaves the switch alone until the isSuccess observer confirms the change.
        btn_set_run_number_default.setOnClickListener {
            resetViewModel!!.modifyDeviceData(
                mActivity,
                (mActivity as DeviceManageActivity).mImei,
                "stepEnable",
                if (btn_set_run_number_default.isSelected) "0" else "1"
            )
        }
        btn_set_sleep_default.setOnClickListener {
            resetViewModel!!.modifyDeviceData(
                mActivity,
                (mActivity as DeviceManageActivity).mImei,
                "sleepEnable",
                if (btn_set_sleep_default.isSelected) "0" else "1"
            )
        }
        btn_set_heart_rate.setOnClickListener {
            resetViewModel!!.modifyDeviceData(
                mActivity,
                (mActivity as DeviceManageActivity).mImei,
                "heartrateEnable",
                if (btn_set_heart_rate.isSelected) "0" else "1"
            )
        }

    }

    // "key" and "content" are always set; "key2" and "content2" are added only when non-null, so
    // single-field callers get a two-entry bundle.
    private fun getBundle(
        key: String,
        content: String,
        key2: String? = null,
        content2: String? = null
    ): Bundle {
        return androidx.core.os.bundleOf("key" to key, "content" to content).apply {
            key2?.apply {
                putString("key2", this)
            }
            content2?.apply {
                putString("content2", this)
            }
        }
    }


}
