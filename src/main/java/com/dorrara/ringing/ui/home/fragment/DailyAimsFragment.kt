/*
 * Lists the patient's daily aims in a single list with no refresh or paging, and opens a web
 * report when an aim is tapped. As a BaseListFragment subclass, it supplies the request in
 * loadListData, the merge in addData, the end-of-list verdict in isNoMoreData and the adapter
 * setup in setOrNotifyAdapter, and it starts a load from onStart. The imei given to newInstance
 * travels in the arguments Bundle and is sent only with the report request.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.adapter.DailyAimsAdapter
import com.dorrara.ringing.ui.home.bean.DailyAimsBean
import com.dorrara.ringing.ui.web.WebViewActivity

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import unnamed.ss

/**
 *  患者日常目标见证页面
 */
class DailyAimsFragment : BaseListFragment<BaseBean<List<DailyAimsBean>>, DailyAimsBean>() {

    /** 列表适配器 */
    private var mAdapter: DailyAimsAdapter? = null

    /** 获取传递过来的 imei */
    private val imei: String? by lazy {
        // Read once, on first use, from the Bundle set by newInstance; the value is null if
        // newInstance was given null.
        arguments!!.getString("imei")
    }

    /**
     * Left empty because loading is started from onStart instead.
     */
    override fun lazyLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        /** 去掉下拉刷新和加载更多 */
        setRefreshEnable(false)
        setLoadMoreEnable(false)
    }

    override fun onStart() {
        super.onStart()
        // getListData(true) is called on every start rather than once, so the list is requested
        // again whenever the fragment starts again.
        getListData(true)
    }

    override fun loadListData(): Observable<BaseBean<List<DailyAimsBean>>> {
        val map = HashMap<String, String?>()
        // A missing patient id is sent as an empty string rather than null.
        map["patientId"] = MyApplication.application.patId ?: ""
        return ApiManager.apiService.getPatientDailyAims(AppConfig.createRequestBody(map))
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<DailyAimsBean>>) {
        // The response items are appended whatever isRefresh is, and a null data field adds
        // nothing.
        data?.addAll(result.data ?: ArrayList())
    }

    override fun isNoMoreData(result: BaseBean<List<DailyAimsBean>>): Int {
        // An empty or null list on the first page means EMPTY_DATA, an empty list on a later page
        // means NO_MORE_DATA, and any items give NORMAL. For example, a null data field when page
        // equals INIT_PAGE yields EMPTY_DATA.
        if (page == INIT_PAGE && (result.data == null || result.data!!.isEmpty())) {
            return EMPTY_DATA
        }
        return if (result.data == null || result.data!!.isEmpty()) {
            NO_MORE_DATA
        } else {
            NORMAL
        }
    }

    override fun setOrNotifyAdapter() {
        // The adapter is built only once, and its click callback requests the tapped item's report
        // by its aimType. Later calls only notify the existing adapter.
        if (mAdapter == null) {
            mAdapter = DailyAimsAdapter(
                    mActivity!!,
                    data
            ) {
                getReportUrl(it.aimType)
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity!!)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     *  根据选择监测类型获取当前类型的报告
     */
    private fun getReportUrl(aimType: String) {
        val map = HashMap<String, String?>()
        map["aimType"] = aimType
        map["patientId"] = MyApplication.application.patId ?: ""
        // imei may be null here, which the map's String? value type allows.
        map["imei"] = imei
        ApiManager.apiService.getReportUrl(AppConfig.createRequestBody(map)).ss(mActivity!!, onSuccess = {
            if (it.data != null) {
                WebViewActivity.launch(mActivity!!, it.data!!.showReportUrl)
            }
        }) {
            // The text passed to this second lambda is shown as a toast.
            CustomToast(mActivity!!, it).show()
        }
    }

    companion object {
        /**
         *  通过类的静态方法创建 Fragment 实例，在这里设置参数
         */
        fun newInstance(imei: String?): DailyAimsFragment {
            /** 创建 Fragment 对象 */
            val fragment = DailyAimsFragment()
            /** 创建参数 bundle 对象 */
            val bundle = Bundle()
            // This key must match the one read by the lazy imei property.
            bundle.putString("imei", imei)
            fragment.arguments = bundle
            return fragment
        }
    }
}
