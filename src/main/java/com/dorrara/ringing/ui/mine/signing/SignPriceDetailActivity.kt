/*
 * Shows the chosen signing service's price and goods list, then creates an order for it and either
 * hands payment to Alipay or treats it as already paid. The service bean arrives as an intent
 * extra and feeds both the price labels and the goods adapter. Tapping pay serializes the same
 * bean to JSON for the create-order request. The order id returned is kept in the activity and
 * reused by later pay attempts and by the success screen. This activity is the Alipay pay
 * listener, and the shared AlipayUtils instance is released in onDestroy.
 */
package com.dorrara.ringing.ui.mine.signing

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.adapter.SignPriceDetailAdapter
import com.dorrara.ringing.ui.mine.bean.SignServiceListBean
import com.dorrara.ringing.utils.AlipayUtils
import kotlinx.android.synthetic.main.activity_sign_price_detail.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ss

class SignPriceDetailActivity : BaseUiActivity(), AlipayUtils.OnPayListener {
    /**
     * Null until the first create-order response; after that it is written into the bean, so a
     * second tap on pay sends the earlier order id with the request.
     */
    private var orderId: String? = null

    private var serviceBean: SignServiceListBean? = null

    companion object {
        fun launch(context: Context, serviceBean: SignServiceListBean?) {
            context.startActivity(
                Intent(
                    context,
                    SignPriceDetailActivity::class.java
                ).putExtra("serviceBean", serviceBean)
            )
        }
    }

    override fun initView() {

        serviceBean = intent.getSerializableExtra("serviceBean") as SignServiceListBean
        initAdapter()
        // A null price shows as "￥0.00", and price "199.00" shows as "￥199.00".
        tv_price_num.text = "￥${serviceBean?.price ?: "0.00"}"
        tv_price.text = "￥${serviceBean?.price ?: "0.00"}"
    }

    private fun initAdapter() {
        recycler_service.layoutManager = LinearLayoutManager(this)
        // goodsList is handed to the adapter as it is, including when it is null.
        val adapter = SignPriceDetailAdapter(this, serviceBean?.goodsList)
        recycler_service.adapter = adapter

    }

    override fun initListener() {
        super.initListener()
        btn_pay.setOnClickListener {
            createOrder()
        }
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_sign_price_detail
    }

    override fun getToolbarTitle(): String {
        return "签约费用信息"
    }

    private fun createOrder() {
        // The bean is changed in place: the current user id and a fixed quantity of "1" are set
        // before it is serialized.
        serviceBean?.apply {
            userId = GlobalParam.getUserId()
            quantity = "1"
        }
        orderId?.let {
            serviceBean?.orderId = it
        }
        // Gson serializes the whole bean, including its goods list and price, as the JSON body.
        val bean = Gson().toJson(serviceBean)
        val requestBody: RequestBody = bean.toRequestBody("application/json;charset=utf-8".toMediaType())

        // orderId is stored before branching so that onPaySuccess can pass it on. isNeedPay == 1
        // starts Alipay with bizBody and this activity as listener. Any other value, including
        // missing data, goes straight to success.
        ApiManager.apiService.createOrder(requestBody).ss(this,
            onSuccess = {
                orderId = it.data?.orderId.toString()
                if (it.data?.isNeedPay == 1) {
                    //处理是否支付，
                    AlipayUtils.getInstance()
                        .alipayByData(this@SignPriceDetailActivity, it.data?.bizBody, this)
                } else {
                    onPaySuccess()
                }
            },
            onError = {
                CustomToast(this, it.ifEmpty { getString(R.string.request_fail) }).show()
            }
        )
    }

    /**
     * A pending payment leaves the screen as it is, so the user can tap pay again.
     */
    override fun onPayWait() {
    }

    override fun onPaySuccess() {
        // SignServiceActivity observes this key and finishes, so the selection screen closes as
        // well.
        LiveEventBus.get().with("sign_service_success").postValue("")
        // Shown with the application context, so the toast is not tied to this activity, which
        // finishes two lines later.
        CustomToast(MyApplication.application, "支付成功").show()
        SignSuccessActivity.launch(this, orderId ?: "")
        finish()
    }

    /**
     * orderId is kept, so a retry carries the same order id.
     */
    override fun onPayFail() {
        CustomToast(this, "支付失败").show()
    }

    override fun onDestroy() {
        super.onDestroy()
        AlipayUtils.getInstance().release()
    }

}
