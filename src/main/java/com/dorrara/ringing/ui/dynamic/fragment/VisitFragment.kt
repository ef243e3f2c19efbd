/*
 * Shows a paged list of the current patient's visit records, with a chart entry put before them on
 * the first page. loadListData sends the visit-record request and turns its visitList into a
 * List<Any>. It then chains a second request for the chart data, and on page INIT_PAGE it inserts
 * that chart bean at index 0. isNoMoreData, addData and setOrNotifyAdapter all read the inherited
 * page counter or the shared data list, which the adapter displays directly. A "refresh_dynamic"
 * event on the bus reloads the list through onRefresh.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.activity.VISIT_CENTER
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.dynamic.adapter.VisitAllAdapter
import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.dynamic.bean.VisitBean
import com.dorrara.ringing.ui.dynamic.bean.VisitChartBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * @describe(随访记录Fragment)
 */
class VisitFragment : BaseListFragment<BaseBean<List<Any>>, Any>() {
    override fun initView(view: View) {
        // Starts in the empty state, so the placeholder text is what shows before any record is
        // loaded.
        progressLayout.showEmpty("暂无随访消息")

    }

    // Observed once for the fragment's life; events arrive while it is started.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LiveEventBus
            .get()
            .with("refresh_dynamic_data")
            .observe(this, Observer {
                // Only a String payload equal to "refresh_dynamic" triggers a reload; any other
                // value on the same channel is ignored.
                if (it is String && it == "refresh_dynamic")
                    onRefresh()
            })
    }

    override fun loadListData(): Observable<BaseBean<List<Any>>> {

        val params = HashMap<String, Any>()
        params["userId"] = GlobalParam.getUserId()
        params["queryType"] = VISIT_CENTER
        // With no patient id set, an empty string is sent rather than leaving the key out.
        params["patientId"] = MyApplication.application.patId ?: ""
        params["pageNo"] = page//页数
        params["pageSize"] = INIT_PAGE_SIZE//每一页的数据量

        // flatMap sends the chart request only after the visit page arrives, so an error from the
        // first request ends the stream without a chart request.
        return ApiManager.apiService
            .getVisitRecords(AppConfig.createRequestBody(params))
            .flatMap(object : Function<BaseBean<VisitBean>, ObservableSource<BaseBean<List<Any>>>> {
                override fun apply(result: BaseBean<VisitBean>): ObservableSource<BaseBean<List<Any>>> {
                    val newResult = BaseBean<List<Any>>()
                    val array: ArrayList<Any> = ArrayList()

                    newResult.code = result.code

                    // Null data becomes a fresh empty list, and data without a visitList becomes
                    // the empty array. In both cases the chart step below can still replace it
                    // with [chart] on the first page.
                    if (result.data != null) {
                        if (result.data is VisitBean) {
                            val bean = result.data as VisitBean
                            bean.visitList?.forEach {
                                array.add(it)
                            }
                            newResult.data = array
                        }
                    } else {
                        newResult.data = ArrayList()
                    }

                    // This second body carries only patientId, with no paging fields.
                    val params = HashMap<String, Any>()
                    params["patientId"] = MyApplication.application.patId ?: ""

                    return ApiManager.apiService
                        .getListVisitRecords(AppConfig.createRequestBody(params))
                        .map(object : Function<BaseBean<VisitChartBean>, BaseBean<List<Any>>> {
                            override fun apply(result: BaseBean<VisitChartBean>): BaseBean<List<Any>> {
                                // The chart is added only for the first page. For example, page 1
                                // with three visits gives [chart, v1, v2, v3], while page 2 with
                                // three visits gives [v1, v2, v3].
                                if (result.data != null && page == INIT_PAGE) {
                                    if (result.data is VisitChartBean) {
                                        val bean = result.data as VisitChartBean
                                        array.add(0, bean)
                                    }

                                    newResult.data = array
                                }

                                // The returned code is the one from the visit request; the chart
                                // response's code is not copied.
                                return newResult
                            }

                        })
                }

            })
    }

    /**
     * An empty first page gives EMPTY_DATA, and an empty later page gives NO_MORE_DATA. Because
     * the chart counts as an item, a first page holding only the chart gives NORMAL.
     */
    override fun isNoMoreData(result: BaseBean<List<Any>>): Int {
        if (page == INIT_PAGE) {
            if (result.data.isNullOrEmpty()) {
                return EMPTY_DATA
            }
        }

        if (result.data.isNullOrEmpty()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    private var mAdapter: VisitAllAdapter? = null
    /**
     * The adapter is built once, bound to the shared data list. Later calls only notify it, which
     * relies on data being changed in place rather than replaced.
     */
    override fun setOrNotifyAdapter() {
        if (null == mAdapter) {
            // A click opens the detail screen with the visit's record and doctor ids, both of
            // which are null when the clicked visit is null.
            mAdapter = VisitAllAdapter(mActivity, data, { visit: Visit? ->
                VisitDetailActivity.launch(mActivity, visit?.recordId, visit?.doctorId)
            })
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<Any>>) {
        // Appends the page's rows, including the chart on page one, to the shown list; a null list
        // adds nothing.
        data?.addAll(result.data ?: ArrayList())
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_dynamic_visit
    }


    companion object {
        fun newInstance(): VisitFragment {
            return VisitFragment()
        }
    }
}
