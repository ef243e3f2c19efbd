/*
 * Shows the current patient's visit phone numbers in a list and lets the user make one of them the
 * default. loadListData builds the request from the user id and patient id, addData appends each
 * result to data, and setOrNotifyAdapter builds the adapter once and afterwards only notifies it.
 * Picking a number in the adapter calls setDefalut, whose success handler calls onRefresh so the
 * list is loaded again.
 */
package com.dorrara.ringing.ui.home.fragment

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.adapter.VisitPhoneAdapter
import com.dorrara.ringing.ui.home.bean.VisitPhoneBean
import io.reactivex.Observable
import unnamed.ss

/**
 *@description： 探视电话
 */
class VisitPhoneFragment : BaseListFragment<BaseBean<MutableList<VisitPhoneBean>>, VisitPhoneBean>() {
    companion object {
        fun newInstance() = VisitPhoneFragment()
    }


    @SuppressLint("CheckResult")
    fun setDefalut(phone: String) {
        val map = mutableMapOf<String, Any?>()
        map["visitPhone"] = phone
        // When patId is null the string "0" is sent; loadListData uses the same fallback.
        map["patientId"] = MyApplication.application.patId ?: "0"
        // onSuccess reloads the list so the new default shows; onError uses the request_fail
        // string when the message is empty.
        ApiManager.apiService.modifyPatientVisitPhone(AppConfig.createRequestBody(map)).ss(mActivity,
                onSuccess = {
                    CustomToast(mActivity, "设置成功").show()
                    onRefresh()
                }, onError = {
            CustomToast(mActivity, if (it.isEmpty()) getString(R.string.request_fail) else it).show()
        })
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<MutableList<VisitPhoneBean>>) {
        // A null result list adds nothing, and isRefresh is not read here.
        data?.addAll(result.data ?: mutableListOf())
    }

    override fun setOrNotifyAdapter() {
        if (null == mAdapter) {
            // The click callback's first argument is ignored; only the phone string reaches
            // setDefalut.
            mAdapter = VisitPhoneAdapter(mActivity, data, { _, phone -> setDefalut(phone) })
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun isNoMoreData(result: BaseBean<MutableList<VisitPhoneBean>>): Int {
        return when {
            // For example, a null or empty list on INIT_PAGE gives EMPTY_DATA, on a later page
            // NO_MORE_DATA, and any non-empty list gives NORMAL.
            page == INIT_PAGE && (null == result.data || result.data!!.isEmpty()) -> EMPTY_DATA
            null == result.data || result.data!!.isEmpty() -> NO_MORE_DATA
            else -> NORMAL
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Both are switched off, so reloads here come from setDefalut's success handler calling
        // onRefresh.
        setRefreshEnable(false)
        setLoadMoreEnable(false)
    }

    private var mAdapter: VisitPhoneAdapter? = null
    override fun loadListData(): Observable<BaseBean<MutableList<VisitPhoneBean>>> {
        val map = mutableMapOf<String, Any?>()
        map["userId"] = GlobalParam.getUserId()
        map["patientId"] = MyApplication.application.patId ?: "0"
        return ApiManager.apiService.getPatientPhones(AppConfig.createRequestBody(map))
    }


}
