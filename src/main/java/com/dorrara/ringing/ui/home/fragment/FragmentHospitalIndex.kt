/*
 * Shows a hospital's service list for the current patient in a list that neither pages nor
 * refreshes. The overridden BaseListFragment hooks each do one job: build the request, classify
 * the response, append items to the shared data list, and bind the adapter. The request sends the
 * patient ID from the application and the hospital ID from the host activity. The adapter is given
 * the fragment's data list once, and later updates only notify it.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.HospitalServiceActivity
import com.dorrara.ringing.ui.home.adapter.HospitalServiceAdapter
import com.dorrara.ringing.ui.home.bean.HospitalListBean
import com.dorrara.ringing.utils.StatusBarUtil

import io.reactivex.Observable

import java.util.HashMap

class FragmentHospitalIndex : BaseListFragment<BaseBean<MutableList<HospitalListBean>>, HospitalListBean>() {
    override fun attachLayoutRes(): Int = R.layout.fragment_hospital_service

    private var mAdapter: HospitalServiceAdapter? = null

    /**
     * isRefresh is ignored and items are only appended. A null payload adds nothing, and a null
     * data list skips the append.
     */
    override fun addData(isRefresh: Boolean, result: BaseBean<MutableList<HospitalListBean>>) {
        data?.addAll(result.data?: arrayListOf())
    }

    /**
     * An empty or null first page gives EMPTY_DATA. Empty on a later page gives NO_MORE_DATA. Any
     * items at all give NORMAL.
     */
    override fun isNoMoreData(result: BaseBean<MutableList<HospitalListBean>>): Int {
        if (page == INIT_PAGE && (result.data.isNullOrEmpty())) {
            return EMPTY_DATA
        }
        if (result.data.isNullOrEmpty()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pads the toolbar by the status bar height so it is not drawn under it.
        StatusBarUtil.setPaddingSmart(mActivity, requireView().findViewById<FrameLayout>(R.id.toolbar))
        // Turns off load-more and pull-to-refresh, so the list shows only what the first load
        // returns.
        setLoadMoreEnable(false)
        setRefreshEnable(false)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            mActivity.onBackPressed()
        }
    }

    override fun loadListData(): Observable<BaseBean<MutableList<HospitalListBean>>> {
        val map: HashMap<String, String> = HashMap<String, String>()
        val patId = MyApplication.application.patId
        // A missing patient ID is sent as an empty string rather than leaving the key out.
        map["patientId"] = patId ?: ""
        // The host must be a HospitalServiceActivity, or this cast throws ClassCastException.
        val hospitalId = (mActivity as HospitalServiceActivity).getHospitalId()
        map["hospitalId"] = hospitalId ?: ""
        return ApiManager.apiService.hospitalService(AppConfig.createRequestBody(map))
    }

    override fun needShowProgress(): Boolean = false

    override fun setOrNotifyAdapter() {
        // The first call creates the adapter and layout manager. Later calls reuse them and only
        // redraw from the same data list.
        if (mAdapter == null) {
            mAdapter = HospitalServiceAdapter(mActivity, data)
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }
}
