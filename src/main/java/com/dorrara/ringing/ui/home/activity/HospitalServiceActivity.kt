/*
 * A hospital screen that keeps the hospitalId from its launch intent and exposes it through
 * getHospitalId. initView sets nothing up itself.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.dorrara.ringing.R

/**
 * @describe(就诊医院)
 */
class HospitalServiceActivity : BaseActivity() {
    override fun initView() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_hospital_service
    }

    companion object {
        fun launch(context: Context, hospitalId: String?) {
            context.startActivity(
                Intent(
                    context,
                    HospitalServiceActivity::class.java
                ).putExtra("hospitalId", hospitalId)
            )
        }
    }

    /**
     * Read lazily from the intent; this is null when launch was given null or no extra was set.
     */
    private val mHospitalId: String? by lazy {
        intent.getStringExtra("hospitalId")
    }

    /**
     * Public so that other code can read the id that this activity was opened with.
     */
    fun getHospitalId(): String? {
        return mHospitalId
    }
}
