/*
 * Shows a paged list of doctor groups filtered by keys parsed from one "result" argument string,
 * and opens SignServiceActivity for the chosen group. loadListData builds each request from that
 * string and the current page, then reshapes the response into the list form that the base class
 * expects. isNoMoreData classifies each page, addData stores it, and setOrNotifyAdapter binds the
 * shared data list. A refresh that returns exactly one group skips the list and opens that group
 * directly.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.adapter.SignDoctorListAdapter
import com.dorrara.ringing.ui.home.bean.SignDoctorBean
import com.dorrara.ringing.ui.home.bean.SignDoctorData
import com.dorrara.ringing.ui.mine.signing.SignServiceActivity
import io.reactivex.Observable
import java.util.HashMap

class SignDoctorListFragment : BaseListFragment<BaseBean<List<SignDoctorData>>, SignDoctorData>() {
    /**
     * Read lazily, so newInstance must set the arguments first; a null bundle throws, and a
     * missing key yields null.
     */
    val result by lazy { arguments!!.getString("result") }
    companion object {
        fun newInstance(result: String?): Fragment = SignDoctorListFragment().apply {
            val bundle = Bundle()
            bundle.putString("result", result)
            arguments = bundle
        }
    }
    /**
     * 加载数据
     */
    override fun loadListData(): Observable<BaseBean<List<SignDoctorData>>> {
        // userId, page and page size are always sent; each of the five optional filters is added
        // only when the parsed result has that key, so absent filters are left out rather than
        // sent empty.
        val map = HashMap<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        if (CommonUtil.getGroupData(result).containsKey("departmentId")) {
            map["departmentId"] = CommonUtil.getGroupData(result)["departmentId"].toString()
        }
        if (CommonUtil.getGroupData(result).containsKey("groupId")) {
            map["groupId"] = CommonUtil.getGroupData(result)["groupId"].toString()
        }
        if (CommonUtil.getGroupData(result).containsKey("hospitalId")) {
            map["hospitalId"] = CommonUtil.getGroupData(result)["hospitalId"].toString()
        }
        if (CommonUtil.getGroupData(result).containsKey("orgChannel")) {
            map["orgChannel"] = CommonUtil.getGroupData(result)["orgChannel"].toString()
        }
        if (CommonUtil.getGroupData(result).containsKey("orgId")) {
            map["orgId"] = CommonUtil.getGroupData(result)["orgId"].toString()
        }
        map["pageNo"] = page//当前页
        map["pageSize"] = INIT_PAGE_SIZE//每页数量

        return ApiManager.apiService
                .getGroupList(AppConfig.createRequestBody(map))
                .map {
                    // The response envelope is not a plain list, so its code is copied and its
                    // nested list is lifted into a fresh BaseBean; when data is not a
                    // SignDoctorBean, data is never assigned.
                    val bean = BaseBean<List<SignDoctorData>>()
                    bean.code = it.code
                    if (it.data is SignDoctorBean) {
                        // A SignDoctorBean with a null list fails the stream with a failed cast
                        // instead of yielding an empty page.
                        bean.data = it.data?.data as List<SignDoctorData>
                    }
                    bean
                }
    }

    /**
     * 是否无数据
     */
    override fun isNoMoreData(result: BaseBean<List<SignDoctorData>>): Int =
            if (page == INIT_PAGE && (result.data == null || result.data!!.isEmpty())) {
                // Null and empty are treated alike: zero rows on INIT_PAGE gives EMPTY_DATA, and
                // zero rows on a later page gives NO_MORE_DATA.
                EMPTY_DATA
            } else if (result.data == null || result.data!!.isEmpty()) {
                NO_MORE_DATA
            } else {
                NORMAL
            }

    /**
     * Built once, after which it is only notified, because it wraps the same data list that
     * addData appends to.
     */
    private var mAdapter: SignDoctorListAdapter? = null
    /**
     * 初始化或改变Adapter
     */
    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = SignDoctorListAdapter(mActivity, data) {
                // Passes the application's patId along and finishes the host activity, so back
                // does not return to this list.
                it -> SignServiceActivity.launch(mActivity, it.groupId, MyApplication.application.patId)
                            mActivity.finish()
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        }else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 追加数据
     */
    override fun addData(isRefresh: Boolean, result: BaseBean<List<SignDoctorData>>) {
        // Only a refresh with exactly one group redirects, and that page is never added to data; a
        // single-item page from loading more is appended like any other.
        if (isRefresh && result.data?.size == 1) {
            SignServiceActivity.launch(mActivity, result.data?.get(0)?.groupId, MyApplication.application.patId)
            mActivity.finish()
        }else {
            data?.addAll(result.data ?: arrayListOf())
        }
    }
}
