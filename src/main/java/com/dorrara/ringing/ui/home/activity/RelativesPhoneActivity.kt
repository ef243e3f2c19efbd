package com.dorrara.ringing.ui.home.activity

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity

/**
 * Holds the imei extra for the relatives' phone list; the layout supplies the content.
 */
class RelativesPhoneActivity : BaseUiActivity() {

  companion object {
    fun launch(context: Context, imei: String?) {
      context.startActivity(Intent(context, RelativesPhoneActivity::class.java).putExtra("imei", imei))
    }
  }

  /**
   * Read from the intent on every call, and empty when the extra was not supplied.
   */
  fun getImei(): String = intent.getStringExtra("imei") ?: ""

  override fun attachChildLayoutRes(): Int {
    return R.layout.activity_relatives_phone
  }

  override fun getToolbarTitle(): String {
    return "亲情号码"
  }

  override fun initView() {
  }

}
