package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.dorrara.ringing.R

/**
 * @describe(设备管理)
 */
class DeviceManageActivity : BaseActivity() {

    companion object {
        fun launch(context: Context, imei: String?) {
            context.startActivity(
                Intent(
                    context,
                    DeviceManageActivity::class.java
                ).putExtra("imei", imei)
            )
        }
    }

    /**
     * Read lazily because the intent can only be read once the activity exists; it is empty when
     * launch was given null.
     */
    val mImei: String by lazy {
        intent.getStringExtra("imei") ?: ""
    }

    override fun initView() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_device_manage
    }
}
