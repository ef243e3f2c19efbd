/*
 * Shows the pickup details of a signing order after payment. The order id comes from the intent
 * extra. initData sends it to queryOrderResult while progressLayout moves from loading to either
 * content or error, and the pickup code, description and place fill three text views. A long press
 * on the code copies it. The two buttons leave for the main screen or the order detail, and both
 * finish this screen.
 */
package com.dorrara.ringing.ui.mine.signing

import android.content.Context
import android.content.Intent
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.utils.DataUtlis
import kotlinx.android.synthetic.main.activity_sign_sueccess.*
import unnamed.ss

class SignSuccessActivity : BaseUiActivity() {
    private val orderId: String? by lazy {
        intent.getStringExtra("orderId")
    }

    companion object {
        fun launch(context: Context, orderId: String) {
            context.startActivity(
                Intent(
                    context,
                    SignSuccessActivity::class.java
                ).putExtra("orderId", orderId)
            )
        }
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_sign_sueccess
    }

    override fun getToolbarTitle(): String {
        return "签约成功"
    }

    override fun initView() {

    }

    override fun initData() {
        super.initData()
        // A missing orderId extra is put into the map as a null value.
        val map = hashMapOf<String, String?>()
        map["orderId"] = orderId
        // The loading state shows before the request, and showContent or showError replaces it
        // when a response or error arrives.
        progressLayout.showLoading()
        // No loading dialog (false): progressLayout already shows the loading state.
        ApiManager.apiService.queryOrderResult(AppConfig.createRequestBody(map)).ss(
            this,
            false,
            onSuccess = {
                progressLayout.showContent()
                it.data?.apply {
                    // Each null field blanks its view instead of showing "null".
                    t_code.text = pickupNo ?: ""
                    tv_sign_content.text = pickupDescription ?: ""
                    tv_sign_address.text = pickupPlace ?: ""
                }
            },
            onError = {
                progressLayout.showError(it) { }
            }
        )
    }

    override fun initListener() {
        super.initListener()
        // Returning true consumes the long press only when the copy succeeds. Returning false
        // leaves the event unconsumed.
        t_code.setOnLongClickListener {
            if (DataUtlis.copy(this, t_code.text.toString())) {
                CustomToast(this, "复制成功").show()
                true
            } else {
                false
            }
        }
        btn_to_main.setOnClickListener {
            MainActivity.launch(this)
            finish()
        }
        btn_to_sign_detail.setOnClickListener {
            // The detail screen takes an Int, so the string id is parsed, for example "1024"
            // becomes 1024.
            SignDetailActivity.launch(this, Integer.parseInt(orderId))
            finish()
        }
    }
}
