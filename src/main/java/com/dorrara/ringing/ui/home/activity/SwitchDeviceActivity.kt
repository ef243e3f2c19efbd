/*
 * Hosts the device switching fragment in the base frame and, on a back press, calls the fragment's
 * onResult before the normal back handling closes the screen.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.SwitchDeviceFragment

class SwitchDeviceActivity : BaseUiActivity() {

    /**
     * Kept only so the back press can reach the fragment.
     */
    private var fragment: SwitchDeviceFragment? = null

    /**
     * The reference is stored before the commit, so it is already set even if back is pressed
     * before the transaction runs.
     */
    override fun initView() {
        SwitchDeviceFragment.newInstance()?.let {
            fragment = it
            supportFragmentManager.beginTransaction()
                .replace(R.id.base_frame_layout, it)
                .commit()
        }
    }

    /**
     * If newInstance returned null, the fragment stays null and back behaves as usual.
     */
    override fun onBackPressed() {
        fragment?.onResult()
        super.onBackPressed()
    }

    override fun attachChildLayoutRes() = R.layout.activity_switch_device

    override fun getToolbarTitle() = "切换设备"

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SwitchDeviceActivity::class.java))
        }
    }
}
