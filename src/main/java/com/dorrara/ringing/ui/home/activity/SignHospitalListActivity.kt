/*
 * Shows a list of hospitals for signing up a member. launch packs the member record and the
 * coordinates into the intent, the lazy properties read them back on first use, and initView hands
 * them to a fragment placed in the base frame. The screen then closes itself when a sign-up
 * success event is posted.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.fragment.SignHospitalListFragment

class SignHospitalListActivity : BaseUiActivity() {

    override fun getToolbarTitle(): String {
        return getString(R.string.title_sign_hospital)
    }

    /**
     * These extra keys match the ones written by launch. Opening the screen without an info extra
     * makes this cast throw on first access.
     */
    val info by lazy { intent.getSerializableExtra("info") as HomeMemberList }
    val longitude by lazy { intent.getStringExtra("longitude") }
    val latitude by lazy { intent.getStringExtra("latitude") }

    override fun initView() {
        SignHospitalListFragment.newInstance(info, latitude, longitude)?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.base_frame_layout, it)
                .commit()
        }
        initBus()

    }

    // Close this screen once a sign-up has succeeded
    private fun initBus() {
        LiveEventBus.get().with("sign_service_success").observe(this, Observer {
            finish()
        })
    }


    override fun attachChildLayoutRes() = R.layout.activity_sign_hospital_list

    companion object {
        fun launch(context: Context, info: HomeMemberList, latitude: String, longitude: String) {
            context.startActivity(Intent(context, SignHospitalListActivity::class.java)
                .putExtra("info", info)
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude))
        }
    }
}
