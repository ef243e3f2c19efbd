/*
 * Hosts the daily health-goal fragment for the device whose IMEI arrives in the launch intent,
 * inside fl_container under the "健康目标" toolbar title.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.DailyAimsFragment

/**
 * @describe(每日健康目标)
 */
class DailyAimsActivity : BaseUiActivity() {
    override fun initView() {
        // This is null if the activity was started without the extra.
        val imei = intent.getStringExtra("imei")
        // The fragment is attached only when newInstance returns non-null; otherwise the container
        // stays empty.
        DailyAimsFragment.newInstance(imei)?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, it)
                .commit()
        }
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_daily_aims
    }

    override fun getToolbarTitle(): String {
        return "健康目标"
    }

    companion object {
        /**
         * The IMEI must be non-null here and is passed as the "imei" extra.
         */
        fun launch(context: Context, imei: String) {
            context.startActivity(
                Intent(
                    context,
                    DailyAimsActivity::class.java
                ).putExtra("imei", imei)
            )
        }
    }
}
