/*
 * Shows a single, unpaged list of services for one group and lets the user pick one to sign up
 * for. The server request uses the logged-in user id and the `groupId` passed to `newInstance`.
 * The adapter's callback records the tapped service in `mServiceInfo`. The sign button copies the
 * patient and group ids into that bean and opens the price detail screen. Both ids come from the
 * arguments bundle, so the fragment must be created through `newInstance`.
 */
package com.dorrara.ringing.ui.mine.signing.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.adapter.SignListAdapter
import com.dorrara.ringing.ui.mine.bean.SignServiceListBean
import com.dorrara.ringing.ui.mine.signing.SignPriceDetailActivity

import io.reactivex.Observable

import java.util.HashMap

class SginServiceListFragment : BaseListFragment<BaseBean<List<SignServiceListBean>>, SignServiceListBean>() {

    /**
     * Read lazily from the arguments on first use, so `arguments` must already be set when the
     * list loads or the button is tapped.
     */
    private val groupId by lazy { arguments!!.getString("groupId") }
    /**
     * Filled in `initView` and must be non-null by the time the sign button is tapped, because the
     * handler dereferences it with `!!`.
     */
    private var patientId: String? = null

    private var mAdapter: SignListAdapter? = null
    /**
     * Holds the last service reported by the adapter callback; it stays null until the user taps a
     * row, which blocks navigation.
     */
    private var mServiceInfo: SignServiceListBean? = null

    public companion object {
        fun newInstance(groupId: String?, patientId: String?): SginServiceListFragment {
            val fragment = SginServiceListFragment()
            val bundle = Bundle()
            bundle.putString("groupId", groupId)
            bundle.putString("patientId", patientId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {
        // The whole list arrives in one request, so both paging and pull-to-refresh are turned
        // off.
        setLoadMoreEnable(false)
        setRefreshEnable(false)
        patientId = arguments!!.getString("patientId")
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<TextView>(R.id.btn_sign).setOnClickListener {
            if (mServiceInfo == null) {
                CustomToast(mActivity, "至少选择一项服务！！！").show()
                return@setOnClickListener
            }
            // Changes the selected bean itself before handing it to the next screen, so the bean
            // carries the ids along with the service.
            mServiceInfo!!.patientId = patientId!!
            mServiceInfo!!.groupId = groupId!!
            SignPriceDetailActivity.launch(mActivity, mServiceInfo!!)
        }
    }

    override fun loadListData(): Observable<BaseBean<List<SignServiceListBean>>> {
        val params = HashMap<String, Any?>()
        params["userId"] = GlobalParam.getUserId()
        params["groupId"] = groupId
        val requestBody = AppConfig.createRequestBody(params)
        return ApiManager.apiService.getGroupService(requestBody)
    }

    /**
     * An empty or null result on `INIT_PAGE` gives `EMPTY_DATA`, and the same result on a later
     * page gives `NO_MORE_DATA`. For example, a first page returning `[]` shows the empty state.
     */
    override fun isNoMoreData(result: BaseBean<List<SignServiceListBean>>): Int {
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

    /**
     * The first call builds the adapter over the shared `data` list. Later calls only notify,
     * because the adapter already holds that same list.
     */
    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            mAdapter = SignListAdapter(mActivity, data) {
                mServiceInfo = it
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Appends whatever the server returned whatever the value of `isRefresh`; a null `data` adds
     * nothing.
     */
    override fun addData(isRefresh: Boolean, result: BaseBean<List<SignServiceListBean>>) {
        data?.addAll(result.data ?: arrayListOf())
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_sign_service_list
    }
}
