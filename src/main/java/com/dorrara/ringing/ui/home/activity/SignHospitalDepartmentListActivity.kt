/*
 * Hosts a SignHospitalDepartmentListFragment for the hospital id and channel passed to launch. It
 * closes itself when a sign_service_success event is posted on LiveEventBus. initView attaches the
 * fragment first and then registers that observer.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.SignHospitalDepartmentListFragment

class SignHospitalDepartmentListActivity : BaseUiActivity() {

  companion object {
    fun launch(context: Context, hospitalId: String, orgChannel: Int) {
      context.startActivity(Intent(context, SignHospitalDepartmentListActivity::class.java)
        .putExtra("hospitalId", hospitalId).putExtra("orgChannel", orgChannel))
    }
  }

  val hospitalId: String? by lazy {
    intent!!.getStringExtra("hospitalId")
  }

  val orgChannel: Int by lazy {
    // Falls back to -129 when the extra is missing, and that value is passed to the fragment
    // unchanged.
    intent!!.getIntExtra("orgChannel", -129)
  }

  override fun getToolbarTitle(): String {
    return getString(R.string.title_sign_hospital_department)
  }

  override fun initView() {
    SignHospitalDepartmentListFragment.newInstance(hospitalId, orgChannel)?.let {
      supportFragmentManager.beginTransaction().replace(R.id.content_sign_hospital_department_list, it).commit()
    }
    initBus()
  }

  private fun initBus() {
    // Observing with this activity as lifecycle owner ties the subscription to the activity; any
    // payload on this channel finishes the screen.
    LiveEventBus.get().with("sign_service_success").observe(this, Observer {
      finish()
    })
  }

  override fun attachChildLayoutRes(): Int {
    return R.layout.activity_sign_hospital_department_list
  }

}
