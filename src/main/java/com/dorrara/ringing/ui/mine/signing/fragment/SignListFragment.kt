/*
 * Lists the user's signed services and lets them pay for or renew an order. The `type` argument
 * decides both the request filters and which adapter draws the rows. `SignListPresenter` is
 * created and attached in `onViewAttach` and dropped in `onViewDetach`. Pay and renew requests go
 * through it, and results come back via `showDataSucess` and `showDataError`. Payment outcomes
 * arrive through the `AlipayUtils.OnPayListener` callbacks. A successful payment, or a
 * `sign_service_success` bus event, calls `onRefresh` to reload the list.
 */
package com.dorrara.ringing.ui.mine.signing.fragment

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.presenter.mine.SignListPresenter
import com.dorrara.ringing.ui.mine.adapter.MySignDoctorAdapter
import com.dorrara.ringing.ui.mine.signing.ASK_DOCTOR
import com.dorrara.ringing.ui.mine.signing.SIGNING_SERVICE
import com.dorrara.ringing.ui.mine.adapter.SignServiceAdapter
import com.dorrara.ringing.ui.mine.bean.PayOldOrderBean
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.utils.AlipayUtils
import com.dorrara.ringing.widget.SimpleDialog

import io.reactivex.Observable

import java.util.HashMap

class SignListFragment : BaseListFragment<BaseBean<List<SignListBean>>, SignListBean>(), IView<Any>, AlipayUtils.OnPayListener {

    /**
     * Set by `newInstance`, which defaults to `SIGNING_SERVICE`; it is read once and then fixed
     * for the fragment's life.
     */
    private val fromType by lazy {
        arguments!!.getInt("type")
    }

    /**
     * Typed as a plain adapter because it holds one of two adapter classes, depending on
     * `fromType`.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Non-null only between `onViewAttach` and `onViewDetach`; the adapter's click callback
     * dereferences it with `!!`.
     */
    internal var mPresenter: SignListPresenter? = null

    private fun initBus() {
        // Observed with this fragment as lifecycle owner, so the subscription follows the
        // fragment's lifecycle. The event reloads the list after a signing finishes elsewhere.
        LiveEventBus.get().with("sign_service_success").observe(this, Observer {
            onRefresh()
        })
    }

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = SignListPresenter()
        mPresenter!!.attachView(mActivity, this@SignListFragment)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter!!.detachView()
        mPresenter = null
    }

    override fun loadListData(): Observable<BaseBean<List<SignListBean>>> {
        val params = HashMap<String, Any?>()
        params["userId"] = GlobalParam.getUserId()
        // The `ASK_DOCTOR` mode narrows the query to `serviceStatus` 2 for the current patient. It
        // sends "0" when the application has no `patId`.
        if (fromType == ASK_DOCTOR) {
            params["serviceStatus"] = 2
            params["patientId"] = MyApplication.application.patId ?: "0"
        }

        val requestBody = AppConfig.createRequestBody(params)
        return ApiManager.apiService.getUserService(requestBody)
    }

    companion object {
        fun newInstance(type: Int = SIGNING_SERVICE) : SignListFragment {
            val fragment = SignListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {
        // Only load-more is disabled. Pull-to-refresh stays available, alongside the bus and
        // payment paths that also call `onRefresh`.
        setLoadMoreEnable(false)
        initBus()
    }

    override fun isNoMoreData(result: BaseBean<List<SignListBean>>): Int {
        when {
            page == INIT_PAGE &&
                    (result.data == null || result.data!!.size == 0) -> {
                return EMPTY_DATA
            }
            result.data == null || result.data!!.size == 0 -> {
                return NO_MORE_DATA
            }
            else -> {
                return NORMAL
            }
        }
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {

            // The adapter class is chosen once, on the first call; later refreshes reuse it and
            // only notify.
            if (fromType == ASK_DOCTOR) {
                mAdapter = MySignDoctorAdapter(mActivity, data)
            } else {
                mAdapter = SignServiceAdapter(mActivity, data) { type, info ->
                    when (type) {
                        // Action 1 pays the order through the presenter. Action 3 shows a
                        // confirmation dialog and renews only when the user presses the renew
                        // button. Any other action code does nothing.
                        1 -> mPresenter!!.payOrder(info.orderId.toString())
                        3 -> SimpleDialog.Builder(mActivity)
                                .setTitle_2(getString(R.string.dialog_title_renew))
                                .setMessage_2(
                                        getString(R.string.dialog_message_renew,
                                                info.groupName ?: "",
                                                info.serviceName ?: ""))
                                .setOkButton(getString(R.string.renew)) {
                                    mPresenter!!.renewOrder(info.orderId.toString())
                                }.setCancelButton(getString(R.string.not_now)) {}
                                .show()
                    }
                }
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<SignListBean>>) {
        data?.addAll(result.data ?: arrayListOf())
    }

    /**
     * Only `PayOldOrderBean` results are handled. When `isNeedPay` is 1, Alipay is started with
     * `bizBody` and this fragment as listener. Otherwise the order needs no payment and is treated
     * as paid at once; results of any other type are ignored.
     */
    override fun showDataSucess(data: Any) {
        if (data is PayOldOrderBean) {
            data.let {
                if (it.isNeedPay == 1) {
                    AlipayUtils.getInstance().alipayByData(mActivity, it.bizBody, this)
                } else {
                    onPaySuccess()
                }
            }
        }
    }

    /**
     * Falls back to the generic `request_fail` text when the error message is empty.
     */
    override fun showDataError(str: String) {
        CustomToast(mActivity,
                if (str.isEmpty()) {
                    getString(R.string.request_fail)
                } else {
                    str
                }).show()
    }

    /**
     * A pending payment triggers nothing; the list is only reloaded on success.
     */
    override fun onPayWait() {

    }

    /**
     * Shows a toast, then reloads the list so the row shows its updated order state.
     */
    override fun onPaySuccess() {
        CustomToast(mActivity, "支付成功").show()
        onRefresh()
    }

    override fun onPayFail() {
        CustomToast(mActivity, "支付失败").show()
    }

    /**
     * Releases the shared `AlipayUtils` instance when this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AlipayUtils.getInstance().release()
    }
}
