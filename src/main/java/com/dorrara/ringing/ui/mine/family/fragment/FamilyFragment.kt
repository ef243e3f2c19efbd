/*
 * Shows the current user's family members in one unpaged list and opens a different screen when an
 * entry is tapped. newInstance puts "from" and "code" into the arguments, and the lazy fields read
 * them back from there. loadListData builds the member-list request. addData, isNoMoreData and
 * setOrNotifyAdapter handle its result and keep the adapter in step with the inherited data list.
 * A "refresh_family_list" bus event reloads the list.
 */
package com.dorrara.ringing.ui.mine.family.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.adapter.FamilyListAdapter
import com.dorrara.ringing.ui.mine.bean.FamilyBean
import com.dorrara.ringing.ui.mine.family.AddFamilyActivity
import com.dorrara.ringing.ui.mine.family.FamilyDetailsActivity
import com.dorrara.ringing.ui.mine.signing.SignServiceActivity
import io.reactivex.Observable

class FamilyFragment : BaseListFragment<BaseBean<List<FamilyBean>>, FamilyBean>() {

    //1 服务签约
    private val fromType by lazy { arguments!!.getInt("from") }
    private val code by lazy { arguments!!.getString("code") }

    private var mAdapter: FamilyListAdapter? = null

    companion object {
        fun newInstance(from: Int, code: String?) = FamilyFragment().apply {
            val bundle = Bundle()
            bundle.putInt("from", from)
            bundle.putString("code", code)
            arguments = bundle
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<FamilyBean>>) {
        // Null data adds nothing. isRefresh is ignored here, so this method never clears the list.
        data?.addAll(result.data ?: arrayListOf())
    }

    override fun initView(view: View) {
        // this.view is non-null only after the fragment's view has been created, so initView has
        // to run after that point.
        this.view!!.findViewById<TextView>(R.id.tv_notification).visibility = if (fromType == 1) View.VISIBLE else View.GONE
        setLoadMoreEnable(false)

        // The observer is bound to this fragment's lifecycle, so events stop arriving once the
        // fragment is destroyed.
        LiveEventBus.get().with("refresh_family_list").observe(this, Observer {
            onRefresh()
        })
    }

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.btn_add).setOnClickListener {
            AddFamilyActivity.launch(mActivity)
        }
    }

    override fun loadListData(): Observable<BaseBean<List<FamilyBean>>> {
        val map = HashMap<String, Any>()
        map["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.getMemberList(AppConfig.createRequestBody(map))
    }

    override fun isNoMoreData(result: BaseBean<List<FamilyBean>>): Int {
        // On the first page an empty result gives EMPTY_DATA. On a later page it gives
        // NO_MORE_DATA, and any non-empty result gives NORMAL.
        if (page == INIT_PAGE && result.data.isNullOrEmpty()) {
            return EMPTY_DATA
        }
        if (result.data.isNullOrEmpty()) {
            return NO_MORE_DATA
        }

        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null) {
            // The adapter is built once over the same data list, so later calls only notify it.
            // The tapped bean's patientId is passed on as a string.
            mAdapter = FamilyListAdapter(mActivity, data, fromType) {
                if (fromType == 1) {
                    SignServiceActivity.launch(mActivity, code, "${it.patientId}")
                } else {
                    FamilyDetailsActivity.launch(mActivity, "${it.patientId}")
                }
            }
            recyclerView.run {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = mAdapter
            }
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }


    override fun attachLayoutRes(): Int = R.layout.fragment_family_list

}
