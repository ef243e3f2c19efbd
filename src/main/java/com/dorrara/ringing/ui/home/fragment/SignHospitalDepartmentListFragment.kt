/*
 * Lists a hospital's departments page by page and, when one is picked, opens the doctor list for
 * it. loadListData sends the hospitalId argument with the current page and returns the API
 * response unchanged. isNoMoreData and addData read the department list nested in its Pagination,
 * and setOrNotifyAdapter builds the adapter once over the shared data list.
 */
package com.dorrara.ringing.ui.home.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.SignDoctorListActivity
import com.dorrara.ringing.ui.home.adapter.SignHospitalDepartmentListAdapter
import com.dorrara.ringing.ui.home.bean.Pagination
import com.dorrara.ringing.ui.home.bean.SignHospitalDepartmentBean
import io.reactivex.Observable
import java.util.HashMap

class SignHospitalDepartmentListFragment : BaseListFragment<BaseBean<Pagination<SignHospitalDepartmentBean>>, SignHospitalDepartmentBean>() {
    val hospitalId by lazy { arguments!!.getString("hospitalId") }
    /**
     * If the key is absent, getInt returns 0; a null arguments bundle throws on first access.
     */
    val orgChannel by lazy { arguments!!.getInt("orgChannel") }
    override fun attachLayoutRes(): Int = R.layout.fragment_sign_hospital_department

    override fun initView(view: View) {
        super.initView(view)
        // Enables the base class's load-more paging, which isNoMoreData ends by returning
        // NO_MORE_DATA.
        setLoadMoreEnable(true)
    }

    companion object {
        fun newInstance(hospitalId: String?, orgChannel: Int): Fragment = SignHospitalDepartmentListFragment().apply {
            val bundle = Bundle()
            bundle.putString("hospitalId", hospitalId)
            bundle.putInt("orgChannel", orgChannel)
            arguments = bundle
        }
    }

    /**
     * 加载数据
     */
    override fun loadListData(): Observable<BaseBean<Pagination<SignHospitalDepartmentBean>>> {
        // The value type is Any? because hospitalId may be null, and it is put in even then.
        val map = HashMap<String, Any?>()
        map["hospitalId"] = hospitalId
        map["pageNo"] = page//当前页
        map["pageSize"] = INIT_PAGE_SIZE//每页数量

        return ApiManager.apiService.getSignHospitalDepartmentList(AppConfig.createRequestBody(map))
    }

    /**
     * 是否无数据
     */
    override fun isNoMoreData(result: BaseBean<Pagination<SignHospitalDepartmentBean>>): Int =
            if (page == INIT_PAGE && result.data?.data.isNullOrEmpty()) {
                // For example, a null Pagination or an empty inner list on INIT_PAGE shows the
                // empty state, while the same result on a later page marks the end.
                EMPTY_DATA
            } else if (result.data?.data.isNullOrEmpty()) {
                NO_MORE_DATA
            } else {
                NORMAL
            }

    private var mAdapter: SignHospitalDepartmentListAdapter? = null
    /**
     * 初始化或改变Adapter
     */
    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = SignHospitalDepartmentListAdapter(mActivity, data) {
                // Joins key=value pairs with &, using the key names that SignDoctorListFragment
                // looks up in its result string; orgChannel 2 becomes "orgChannel=2".
                val groupData = "hospitalId=$hospitalId&departmentId=${it.departmentId}&orgChannel=$orgChannel"
                SignDoctorListActivity.launch(mActivity, groupData)
                // Reports RESULT_OK to whatever started this activity for a result, then closes
                // it.
                mActivity.setResult(Activity.RESULT_OK)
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
    override fun addData(isRefresh: Boolean, result: BaseBean<Pagination<SignHospitalDepartmentBean>>) {
        // Every page is appended with no special case; a null Pagination or list adds nothing.
        data?.addAll(result.data?.data ?: arrayListOf())
    }
}
