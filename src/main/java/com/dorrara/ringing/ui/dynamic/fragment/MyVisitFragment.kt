/*
 * Shows a paged list of visit records whose query type comes from the fragment arguments. Each
 * page request carries user id, query type and paging, plus the patient id for TODAY_VISIT.
 * Results are unwrapped to the visit list, classified the same way as the other list fragments,
 * appended to the shared data list and shown through one adapter that opens a visit detail on
 * click.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.activity.TODAY_VISIT
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.dynamic.adapter.MyVisitAdapter
import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.dynamic.bean.VisitBean
import com.dorrara.ringing.widget.SimpleDividerItemDecoration

import io.reactivex.Observable

class MyVisitFragment : BaseListFragment<BaseBean<List<Visit>>, Visit>() {

	companion object {
		/**
		 * The query type travels in the arguments bundle so it survives fragment re-creation.
		 */
		fun newInstance(queryType: Int): MyVisitFragment {
			val fragment = MyVisitFragment()
			val bundle = Bundle()
			bundle.putInt("queryType", queryType)
			fragment.arguments = bundle
			return fragment
		}
	}

	/**
	 * Read once on first use; throws if the fragment was made without arguments.
	 */
	private val queryType: Int by lazy { arguments!!.getInt("queryType") }

	override fun loadListData(): Observable<BaseBean<List<Visit>>> {
		val params = HashMap<String, Any?>()
		params["userId"] = GlobalParam.getUserId()
		if (queryType == TODAY_VISIT) {
			params["patientId"] = MyApplication.application.patId.orEmpty()
		}
		params["queryType"] = queryType
		params["pageNo"] = page
		params["pageSize"] = INIT_PAGE_SIZE

		return ApiManager.apiService
				.getVisitRecords(AppConfig.createRequestBody(params))
				.map {
					val bean = BaseBean<List<Visit>>()
					bean.code = it.code
					// When data is not a VisitBean, including null, the list stays null and counts
					// as empty.
					if (it.data is VisitBean) {
						bean.data = it.data?.visitList
					}

					return@map bean
				}
	}

	/**
	 * Same rule: empty first page gives EMPTY_DATA, empty later page NO_MORE_DATA.
	 */
	override fun isNoMoreData(result: BaseBean<List<Visit>>): Int {
		if (page == INIT_PAGE && result.data.isNullOrEmpty()) {
			return EMPTY_DATA
		}

		return if (result.data.isNullOrEmpty()) {
			NO_MORE_DATA
		} else {
			NORMAL
		}
	}

	override fun addData(isRefresh: Boolean, result: BaseBean<List<Visit>>) {
		data?.addAll(result.data.orEmpty())
	}

	private var mAdapter: MyVisitAdapter? = null
	override fun setOrNotifyAdapter() {
		if (mAdapter == null) {
			// A click opens the detail with the item's record and doctor ids.
			mAdapter = MyVisitAdapter(mActivity, data) {
				VisitDetailActivity.launch(mActivity, it.recordId, it.doctorId)
			}
			recyclerView.layoutManager = LinearLayoutManager(mActivity)
			// Added only when the adapter is first created, so dividers are not stacked.
			recyclerView.addItemDecoration(SimpleDividerItemDecoration(mActivity))
			recyclerView.adapter = mAdapter
		} else {
			mAdapter?.notifyDataSetChanged()
		}
	}
}
