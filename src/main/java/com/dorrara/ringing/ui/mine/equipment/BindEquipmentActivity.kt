/*
 * Hosts the device-binding screen for one patient: launch puts the patient id into the Intent
 * under "patientId", and fragments hosted here, such as AddExplainScanFragment, read it back
 * through getId.
 */
package com.dorrara.ringing.ui.mine.equipment

import android.content.Context
import android.content.Intent

import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.dorrara.ringing.R

class BindEquipmentActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_bind_equipment
    }

    override fun initView() {


    }

    /**
     * Read from the intent on first access only; null when the extra was not supplied.
     */
    private val patientId: String? by lazy {
        intent.getStringExtra(
            "patientId"
        )
    }

    fun getId(): String? {
        return patientId
    }

    companion object {

        fun launch(context: Context, patientId: String?) {

            context.startActivity(
                Intent(context, BindEquipmentActivity::class.java)
                    .putExtra("patientId", patientId)
            )
        }
    }
}
