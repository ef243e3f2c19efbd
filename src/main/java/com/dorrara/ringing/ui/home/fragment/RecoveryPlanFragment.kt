/*
 * Lists the recovery plan items for one planId and lets the user act on an item through a
 * presenter. The overridden hooks give BaseListFragment the request, a way to classify the result,
 * the appending of rows and the adapter binding. onStart asks for the list each time the fragment
 * starts. When the presenter reports success, the list is reloaded.
 */
package com.dorrara.ringing.ui.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.http.HttpStatus
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.presenter.home.RecoveryPlanPresenter
import com.dorrara.ringing.ui.home.adapter.RecoveryPlanAdapter
import com.dorrara.ringing.ui.home.bean.RecurePlanResponse
import io.reactivex.Observable

class RecoveryPlanFragment : BaseListFragment<BaseBean<MutableList<RecurePlanResponse>>, RecurePlanResponse>(),IView<Any>{

    companion object {
        /**
         * A null planId is stored as is and later sent as a null planId field.
         */
        fun newInstance(planId:String?): RecoveryPlanFragment {
            val recoveryPlanFragment = RecoveryPlanFragment()
            val bundle = Bundle()
            bundle.putString("planId", planId)
            recoveryPlanFragment.arguments = bundle
            return recoveryPlanFragment
        }

    }

    /**
     * Read lazily; if the fragment was made without arguments, the !! throws on first access.
     */
    private val planId:String? by lazy { arguments!!.getString("planId") }
    private var mAdapter: RecoveryPlanAdapter? = null
    private var mPresenter: RecoveryPlanPresenter?=null
    /**
     * Unfinished count from the last response that was a success and carried data; otherwise it
     * keeps its previous value, starting at 0.
     */
    private var mUnfinishedTotal:Int = 0

    /**
     * The presenter exists only from attach to detach; the mPresenter!! calls outside that span
     * throw.
     */
    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = RecoveryPlanPresenter()
        mPresenter!!.attachView(mActivity,this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter!!.detachView()
        mPresenter = null
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pull-to-refresh and paging are off, so the whole list comes from one request.
        setRefreshEnable(false)
        setLoadMoreEnable(false)
    }

    /**
     * Left empty because onStart does the loading instead, so the list reloads every time the
     * fragment starts again.
     */
    override fun lazyLoad() {
    }

    override fun onStart() {
        super.onStart()
        getListData(true)
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_recovery_plan

    override fun loadListData(): Observable<BaseBean<MutableList<RecurePlanResponse>>> {
        val map = HashMap<String,Any?>()
        map["planId"] = this.planId
        return ApiManager.apiService
            .getRecoveryPlanList(AppConfig.createRequestBody(map))
            .map {
                // Reshapes the response so the base class sees a plain list; code and msg are
                // copied unchanged, and data is set only on SUCCESS with a non-null body.
                val mData = BaseBean<MutableList<RecurePlanResponse>>()
                mData.code = it.code
                mData.msg = it.msg
                if (it.code == HttpStatus.SUCCESS) {
                    if (it.data != null) {
                        mData.data = it.data?.recurePlanResponses
                        // Stored as a side effect so that setOrNotifyAdapter can hand it to the
                        // adapter.
                        mUnfinishedTotal = it.data?.unfinishedTotal?:0
                    }
                }
                mData
            }
    }

    override fun isNoMoreData(result: BaseBean<MutableList<RecurePlanResponse>>): Int {
        // For example, a null or empty list on INIT_PAGE gives EMPTY_DATA, an empty later page
        // gives NO_MORE_DATA, and any non-empty list gives NORMAL.
        return when {
            page == INIT_PAGE && result.data.isNullOrEmpty() -> EMPTY_DATA
            result.data.isNullOrEmpty() -> NO_MORE_DATA
            else -> NORMAL
        }
    }

    override fun setOrNotifyAdapter() {
        // The first bind creates the adapter with the list and the item callback; later binds only
        // update the count and call notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = RecoveryPlanAdapter(mActivity,data,mUnfinishedTotal){
                // Passes the item's projectId, or an empty string when the item or its projectId
                // is null.
                mPresenter!!.modifyRecoveryPlanStatus(it?.projectId?:"")
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter?.mUnfinishedTotal = mUnfinishedTotal
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<MutableList<RecurePlanResponse>>) {
        // Only appends; a null result list adds nothing.
        data?.addAll(result.data ?: mutableListOf())
    }

    override fun showDataSucess(data: Any) {
        // Reloads so that the changed item and the new unfinished count appear.
        onRefresh()
        CustomToast(mActivity,"放弃成功").show()
    }

    override fun showDataError(str: String) {
        CustomToast(mActivity,str).show()
    }
}
