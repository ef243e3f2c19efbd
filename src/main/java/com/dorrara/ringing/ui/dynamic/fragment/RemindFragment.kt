/*
 * Shows a paged list of reminder messages fetched from the server, adapting each response into the
 * list result type these overrides share with the base list fragment. loadListData builds the
 * request for the current page, isNoMoreData classifies the reply, addData appends its items to
 * the shared data list, and setOrNotifyAdapter builds the adapter once and afterwards only
 * notifies it. A "refresh_dynamic" bus event triggers a reload, and tapping an item sends a
 * mark-as-read request.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.base.bean.ResultPageBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.adapter.RemindListAdapter
import com.dorrara.ringing.ui.dynamic.bean.RemindListBean
import com.dorrara.ringing.utils.ScreenUtil
import com.dorrara.ringing.widget.SimpleDividerItemDecoration
import io.reactivex.Observable
import unnamed.ss
import java.util.HashMap

/**
 * 描述：提醒
 */
class RemindFragment : BaseListFragment<BaseBean<List<RemindListBean>>, RemindListBean>() {

    companion object {
        fun newInstance(): Fragment {
            return RemindFragment()
        }
    }

    private var mAdapter: RemindListAdapter? = null

    override fun initView(view: View) {
        super.initView(view)
        recyclerView.setPadding(0, ScreenUtil.dip2px(mActivity, 10f), 0, 0)
        progressLayout.showEmpty("暂无提醒消息")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using this fragment as the lifecycle owner ties the subscription to its lifecycle; only
        // the exact String "refresh_dynamic" calls onRefresh, and any other payload is ignored.
        LiveEventBus.get().with("refresh_dynamic_data").observe(this, Observer<Any> { t ->
            if(t is String && t == "refresh_dynamic") onRefresh()
        })
    }

    override fun loadListData(): Observable<BaseBean<List<RemindListBean>>> {
        val map: MutableMap<String, Any?> = HashMap()
        map["userId"] = GlobalParam.getUserId()
        // A missing patient id is sent as an empty string rather than null.
        map["patientId"] = MyApplication.application.patId ?: ""
        map["pageNo"] = page
        map["pageSize"] = INIT_PAGE_SIZE
        return ApiManager.apiService.getReminderMessages(AppConfig.createRequestBody(map))
                .map {
                    val result: BaseBean<List<RemindListBean>> = BaseBean()
                    result.code = it.code
                    // When data is not a ResultPageBean, result.data stays unset, so isNoMoreData
                    // reports an empty first page or the end of the list; the childData cast is
                    // unchecked.
                    if (it.data is ResultPageBean<*>) {
                        result.data = it.data?.childData as List<RemindListBean>
                    }
                    result
                }
    }

    override fun isNoMoreData(result: BaseBean<List<RemindListBean>>): Int {
        // On page INIT_PAGE, null or empty data gives EMPTY_DATA; on a later page it gives
        // NO_MORE_DATA; any non-empty list gives NORMAL.
        if (page == INIT_PAGE && result.data.isNullOrEmpty()) return EMPTY_DATA
        result.data?.let {
            if (it.isEmpty()) return NO_MORE_DATA
        } ?: return NO_MORE_DATA
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        // The adapter is created on the first call only and keeps the data list reference, so
        // later calls just re-render that same list after it is changed in place.
        mAdapter?.notifyDataSetChanged() ?: let {
            mAdapter = RemindListAdapter(mActivity, data) { _, messageId ->
                val body: MutableMap<String, Any?> = mutableMapOf()
                // A null messageId is sent as "0".
                body["messageId"] = messageId?:"0"
                ApiManager.apiService.modifyMessageToRead(AppConfig.createRequestBody(body)).ss(mActivity, false, {})
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.addItemDecoration(SimpleDividerItemDecoration(mActivity))
            recyclerView.adapter = mAdapter
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<RemindListBean>>) {
        // Null result data appends nothing.
        data?.addAll(result.data ?: arrayListOf())
    }
}
