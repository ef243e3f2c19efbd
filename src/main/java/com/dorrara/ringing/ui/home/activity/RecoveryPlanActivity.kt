/*
 * Hosts a RecoveryPlanFragment for the plan id passed to launch, under a fixed toolbar title and a
 * drawable toolbar background.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.RecoveryPlanFragment

class RecoveryPlanActivity : BaseUiActivity() {

  companion object {
    fun launch(context: Context, planId: String) {
      context.startActivity(Intent(context, RecoveryPlanActivity::class.java).putExtra("planId", planId))
    }
  }

  override fun initView() {
    val planId = intent.getStringExtra("planId")
    // The plan id is read directly from the intent and can be null if the activity was not started
    // through launch; nothing is attached when newInstance returns null.
    RecoveryPlanFragment.newInstance(planId)?.let {
      supportFragmentManager.beginTransaction().replace(R.id.content_recovery_plan, it).commit()
    }
  }

  override fun attachChildLayoutRes(): Int {
    return R.layout.activity_recovery_plan
  }

  override fun getToolbarBgColor(): Int {
    return R.drawable.base_toolbar_origin_bg
  }

  override fun getToolbarTitle(): String {
    return "康复计划"
  }

}
