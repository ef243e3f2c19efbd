/*
 * Shows the hospitals a member can sign with, as one list fetched from the server. The member, the
 * patient and the device location go into the request. newInstance stores the member and two
 * coordinate strings in the arguments Bundle, and lazy properties read them back on first use. The
 * BaseListFragment overrides split the work: loadListData builds the request, isNoMoreData
 * classifies the response, addData appends rows to the shared data list and setOrNotifyAdapter
 * shows them. Tapping a hospital opens its department list.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.SignHospitalDepartmentListActivity
import com.dorrara.ringing.ui.home.adapter.SignHospitalListAdapter
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.SignHospitalBean
import io.reactivex.Observable

/**
 * Description: 签约医院
 */
class SignHospitalListFragment : BaseListFragment<BaseBean<MutableList<SignHospitalBean>>, SignHospitalBean>() {

    private var mAdapter: SignHospitalListAdapter? = null

    /**
     * The !! and the cast throw if the arguments are missing or "info" is not a HomeMemberList.
     */
    val info by lazy {
        arguments!!.getSerializable("info") as HomeMemberList
    }

    /**
     * May be null, because newInstance accepts null coordinates; a null value is then sent as a
     * null request parameter.
     */
    val latitude by lazy {
        arguments!!.getString("latitude")
    }

    val longitude by lazy {
        arguments!!.getString("longitude")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_sign_hospital
    }

    override fun initView(view: View) {
        super.initView(view)
        // Load-more is off because the request carries no page number, so one load returns the
        // whole list.
        setLoadMoreEnable(false)
    }

    override fun initData() {
        super.initData()

        // A null real name is formatted as an empty string, not the text "null".
        requireView().findViewById<TextView>(R.id.tv_sign_member).text =
            this.getString(R.string.sign_member_format, info.realName ?: "")
    }

    override fun loadListData(): Observable<BaseBean<MutableList<SignHospitalBean>>> {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["userId"] = GlobalParam.getUserId()
        paramsMap["patientId"] = MyApplication.application.patId ?: ""
        paramsMap["latitude"] = latitude
        paramsMap["longitude"] = longitude

        return ApiManager.apiService.getSignHospitalList(AppConfig.createRequestBody(paramsMap))
    }

    /**
     * An empty or null list on the first page gives EMPTY_DATA, on a later page NO_MORE_DATA, and
     * any non-empty list gives NORMAL.
     */
    override fun isNoMoreData(result: BaseBean<MutableList<SignHospitalBean>>): Int {
        if (page == INIT_PAGE) {
            if (result.data == null || result.data.isNullOrEmpty()) {
                return EMPTY_DATA
            }
        }

        if (result.data == null || result.data.isNullOrEmpty()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        // The adapter wraps the shared data list once, so later loads only need
        // notifyDataSetChanged to show rows added by addData.
        if (mAdapter == null) {
            mAdapter = SignHospitalListAdapter(mActivity, data) {
                // The clicked hospital's hospitalId and orgChannel are passed to the department
                // list screen.
                SignHospitalDepartmentListActivity.launch(mActivity,it.hospitalId,it.orgChannel)
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<MutableList<SignHospitalBean>>) {
        data?.addAll(result.data ?: ArrayList())
    }

    companion object {
        fun newInstance(info: HomeMemberList, latitude: String?, longitude: String?): Fragment {
            val instance = SignHospitalListFragment()
            val args = Bundle()
            args.putSerializable("info", info)
            args.putString("latitude", latitude)
            args.putString("longitude", longitude)
            instance.arguments = args
            return instance
        }
    }
}
