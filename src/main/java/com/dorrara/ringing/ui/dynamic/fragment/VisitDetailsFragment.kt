/*
 * Shows the details of one visit as a single-page list of mixed row beans. newInstance stores
 * recordId and doctorId in the arguments, and lazy properties read them back when loadListData
 * builds the request. The response object is split into rows whose kinds and order depend on its
 * isNormal flag. addData puts the rows into the shared data list, and one adapter created on the
 * first setOrNotifyAdapter renders them. Voice playback is stopped whenever the fragment stops.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.http.HttpStatus
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.adapter.VisitDetailsAdapter
import com.dorrara.ringing.ui.dynamic.bean.VisitDetailDataBean
import com.dorrara.ringing.utils.SoundHelp
import io.reactivex.Observable
import java.util.HashMap

class VisitDetailsFragment : BaseListFragment<BaseBean<List<Any>>, Any>() {

    private var mAdapter: VisitDetailsAdapter? = null
    /**
     * Lazy, so arguments are read only when first used; the !! throws if the fragment was created
     * without arguments, for example not through newInstance.
     */
    private val recordId: String? by lazy { arguments!!.getString("recordId") }
    private val doctorId: String? by lazy { arguments!!.getString("doctorId") }

    companion object {
        fun newInstance(recordId: String?, doctorId: String?): VisitDetailsFragment {
            val fragment = VisitDetailsFragment()
            val bundle = Bundle()
            // The values are Strings, so getString on the lazy properties returns them even though
            // they were stored with putSerializable.
            bundle.putSerializable("recordId", recordId)
            bundle.putSerializable("doctorId", doctorId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_visit_details
    }
    override fun initView(view: View) {
        super.initView(view)
        // A visit's details arrive in one response, so loading further pages is turned off.
        this.setLoadMoreEnable(false)
    }

    override fun loadListData(): Observable<BaseBean<List<Any>>> {
        val map: MutableMap<String, Any?> = HashMap()
        map["userId"] = GlobalParam.getUserId()
        map["recordId"] = recordId
        map["doctorId"] = doctorId
        return ApiManager.apiService.getVisitDetail(AppConfig.createRequestBody(map))
                .map {
                    val result: BaseBean<List<Any>> = BaseBean()
                    result.code = it.code
                    // On a non-success code, result.data stays null, which isNoMoreData turns into
                    // EMPTY_DATA on the first page.
                    if (result.code == HttpStatus.SUCCESS) {
                        val list: MutableList<Any> = arrayListOf()
                        it.data?.let { visitDetail ->
                            if(visitDetail.isNormal == "1") {
                                list.add(VisitDetailDataBean.IndexNormalBean(visitDetail))
                            }else {
                                list.add(VisitDetailDataBean.IndexAbnormalBean(visitDetail))
                            }
                            if(!visitDetail.visitTargetFieldList.isNullOrEmpty()) list.add(VisitDetailDataBean.IndexTargetFieldBean(visitDetail.schemeName,visitDetail.visitTime,visitDetail.visitTargetFieldList))
                            if(visitDetail.isNormal == "0") list.add(VisitDetailDataBean.IndexDoctorBean(visitDetail))
                            if(visitDetail.isNormal == "1" && !visitDetail.visitDetailList.isNullOrEmpty()) list.add(VisitDetailDataBean.IndexDetailMessagesBean(visitDetail.visitDetailList))
                        }
                        // A success reply with null data still yields an empty list, so the page
                        // counts as empty.
                        result.data = list
                    }
                    result
                }
    }

    override fun isNoMoreData(result: BaseBean<List<Any>>): Int {
        if (page == INIT_PAGE && result.data.isNullOrEmpty()) return EMPTY_DATA
        result.data?.let {
            if (it.isEmpty()) return NO_MORE_DATA
        } ?: return NO_MORE_DATA
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        // The adapter is built once, on the first call, around the data list; later calls only
        // notify it.
        mAdapter?.notifyDataSetChanged()
                ?: let {
                    mAdapter = VisitDetailsAdapter(mActivity, data)
                    recyclerView.layoutManager = LinearLayoutManager(mActivity)
                    recyclerView.adapter = mAdapter
                }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<Any>>) {
        data?.addAll(result.data ?: arrayListOf())
    }

    override fun onStop() {
        super.onStop()
        // Stops any voice playing through SoundHelp so it does not keep sounding after the
        // fragment is no longer visible.
        SoundHelp.getInstance(context).stopVoice()
    }
}
