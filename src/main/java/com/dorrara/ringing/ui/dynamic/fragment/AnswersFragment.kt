/*
 * Shows a paged list of chat consults for the current user and the application's patient id. The
 * overrides are hooks for BaseListFragment: loadListData builds the request for the current page,
 * isNoMoreData classifies the result, addData appends it to the shared data list, and
 * setOrNotifyAdapter attaches or refreshes the adapter. Two event-bus channels call onRefresh when
 * their expected string arrives.
 */
package com.dorrara.ringing.ui.dynamic.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.activity.ConsultationDetailActivity
import com.dorrara.ringing.ui.dynamic.adapter.ChatConsultsAdapter
import com.dorrara.ringing.ui.dynamic.bean.ChildData

import io.reactivex.Observable

class AnswersFragment : BaseListFragment<BaseBean<List<ChildData>>, ChildData>() {

	override fun loadListData(): Observable<BaseBean<List<ChildData>>> {
		val params = HashMap<String, Any?>()
		params["userId"] = GlobalParam.getUserId()
		// A null patient id is sent as an empty string rather than omitted.
		params["fromUserId"] = MyApplication.application.patId.orEmpty()
		params["pageNo"] = page
		params["pageSize"] = INIT_PAGE_SIZE
		params["sort"] = "id"
		params["order"] = "desc"

		return ApiManager.apiService
				.getChatConsults(AppConfig.createRequestBody(params))
				.map {
					val bean = BaseBean<List<ChildData>>()
					bean.code = it.code
					bean.data = it.data?.childData
					bean
				}
	}

	/**
	 * An empty or null first page yields EMPTY_DATA, an empty later page NO_MORE_DATA; e.g. page
	 * INIT_PAGE with zero items returns EMPTY_DATA.
	 */
	override fun isNoMoreData(result: BaseBean<List<ChildData>>): Int {
		if (page == INIT_PAGE && result.data.isNullOrEmpty()) {
			return EMPTY_DATA
		}

		return if (result.data.isNullOrEmpty()) {
			NO_MORE_DATA
		} else {
			NORMAL
		}
	}

	override fun addData(isRefresh: Boolean, result: BaseBean<List<ChildData>>) {
		// Appends whatever the refresh flag says; a null result list adds nothing.
		data?.addAll(result.data.orEmpty())
	}

	private var mAdapter: ChatConsultsAdapter? = null
	override fun setOrNotifyAdapter() {
		if (mAdapter == null) {
			// The adapter wraps the same data list, so later appends need only
			// notifyDataSetChanged.
			mAdapter = ChatConsultsAdapter(mActivity, data) {
				ConsultationDetailActivity.launch(mActivity, it)
			}
			recyclerView.layoutManager = LinearLayoutManager(mActivity)
			recyclerView.adapter = mAdapter
		} else {
			mAdapter?.notifyDataSetChanged()
		}
	}

	override fun initView(view: View) {
		// Preloads the empty-state text meaning no consultation information yet.
		progressLayout.showEmpty("暂无咨询信息")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered once with this fragment as owner, so events arrive only while it is
		// started.
		LiveEventBus.get().with("refresh_dynamic_data")
				.observe(this, Observer<Any> { t ->
					if (t != null && t !is String) return@Observer

					// Only this exact string refreshes; null or other strings are ignored.
					if (t == "refresh_dynamic") {
						onRefresh()
					}
				})

		LiveEventBus.get().with("refresh_answer_data")
				.observe(this, Observer<Any> { t ->
					if (t != null && t !is String) return@Observer

					if (t == "refresh_answer") {
						onRefresh()
					}
				})
	}

	companion object {

		fun newInstance(): Fragment {
			return AnswersFragment()
		}
	}

}
