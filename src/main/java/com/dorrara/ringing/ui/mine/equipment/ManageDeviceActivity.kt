/*
 * Shows device management for one patient: launch passes the patient id as an Intent extra, and
 * initView reads it back and places a ManageDeviceFragment built from it into fragment_container.
 */
package com.dorrara.ringing.ui.mine.equipment

import android.content.Context
import android.content.Intent

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.mine.equipment.fragment.ManageDeviceFragment

class ManageDeviceActivity : BaseUiActivity() {


    override fun initView() {

        val patientId = intent.getStringExtra("patientId")

        val fragment = ManageDeviceFragment.newInstance(patientId)

        if (fragment !=null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun attachChildLayoutRes() = R.layout.activity_manage_device

    override fun getToolbarTitle() = "设备管理"


    companion object {
        /**
         * The id defaults to an empty string, so the extra is put even when no patient is given.
         */
        fun launch(context: Context, patientId: String = "") {

            context.startActivity(
                Intent(context, ManageDeviceActivity::class.java)
                    .putExtra("patientId", patientId)
            )
        }
    }
}
