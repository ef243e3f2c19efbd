/*
 * Hosts a SignDoctorListFragment built from the result string passed to launch, under a fixed
 * toolbar title.
 */
package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.home.fragment.SignDoctorListFragment

class SignDoctorListActivity : BaseUiActivity() {

  companion object {
    fun launch(context: Context, result: String) {
      context.startActivity(Intent(context, SignDoctorListActivity::class.java).putExtra("result", result))
    }
  }

  override fun initView() {
    val result = intent.getStringExtra("result")
    // replace swaps out whatever the container already holds; when newInstance returns null, no
    // fragment is attached.
    SignDoctorListFragment.newInstance(result)?.let {
      supportFragmentManager.beginTransaction().replace(R.id.content_sign_doctor_list, it).commit()
    }
  }

  override fun attachChildLayoutRes(): Int {
    return R.layout.activity_sign_doctor_list
  }

  override fun getToolbarTitle(): String {
    return "选择签约医生"
  }
}
