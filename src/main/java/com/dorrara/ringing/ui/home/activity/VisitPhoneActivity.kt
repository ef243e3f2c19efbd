/*
 * Opens the follow-up phone screen, which only places the fragment from
 * VisitPhoneFragment.newInstance into the base frame under a fixed toolbar title. Nothing is
 * passed in through the intent.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.VisitPhoneFragment

class VisitPhoneActivity : BaseUiActivity() {

    override fun initView() {
        // If newInstance returns null, the frame stays empty.
        VisitPhoneFragment.newInstance()?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.base_frame_layout, it)
                .commit()
        }
    }

    override fun attachChildLayoutRes() = R.layout.activity_visit_phone

    override fun getToolbarTitle() = "随访电话"

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, VisitPhoneActivity::class.java))
        }
    }
}
