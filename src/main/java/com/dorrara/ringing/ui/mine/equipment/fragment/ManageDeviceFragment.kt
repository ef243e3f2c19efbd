/*
 * Lists the devices bound to the current user, or to one patient, in a single list with paging and
 * pull-to-refresh turned off. The base list fragment drives the flow: loadListData builds the
 * request, isNoMoreData classifies the reply, addData appends rows and setOrNotifyAdapter binds
 * them. Row actions from the adapter go through the presenter to set a default device or delete a
 * binding. When an action succeeds, showDataSucess signals the home list and reloads this list.
 * Failures show a toast.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.presenter.mine.ManageDevicePresenter
import com.dorrara.ringing.ui.mine.adapter.ManageDeviceAdapter
import com.dorrara.ringing.ui.mine.bean.AllServiceBean

import io.reactivex.Observable

class ManageDeviceFragment : BaseListFragment<BaseBean<MutableList<AllServiceBean>>, AllServiceBean>(), IView<Any> {
    /**
     * Created in onViewAttach and detached in onViewDetach. The !! calls elsewhere rely on it
     * being set.
     */
    private var mPresenter: ManageDevicePresenter? = null
    /**
     * Position of the row last acted on, -1 before any action, and handed to the adapter on every
     * rebind.
     */
    private var selectPos = -1
    private var patientId: String? = null
    private var mAdapter: ManageDeviceAdapter? = null

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = ManageDevicePresenter()
        // Passing this as the IView routes presenter results to showDataSucess and showDataError.
        mPresenter!!.attachView(mActivity, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter!!.detachView()
    }

    companion object {
        fun newInstance(patientId: String?): ManageDeviceFragment {
            val fragment = ManageDeviceFragment()
            val data = Bundle()
            // patientId may be null; initData reads it back under the same key.
            data.putString("patientId", patientId)
            fragment.arguments = data
            return fragment
        }
    }

    override fun loadListData(): Observable<BaseBean<MutableList<AllServiceBean>>> {
        val paramsMap = HashMap<String, Any>()
        // With no patientId, the request carries only userId.
        if (!patientId.isNullOrEmpty()) {
            paramsMap["patientId"] = patientId as Any
        }
        paramsMap["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.getAllDevices(AppConfig.createRequestBody(paramsMap))
    }

    override fun initView(view: View) {
        // With both disabled, the list reloads only through onRefresh after a successful action.
        setLoadMoreEnable(false)
        setRefreshEnable(false)
    }

    override fun initData() {
        super.initData()
        // arguments!! throws if the fragment was created without a Bundle, meaning not through
        // newInstance.
        patientId = arguments!!.getString("patientId")
    }

    override fun setOrNotifyAdapter() {
        // The first call builds the adapter and attaches it with a vertical LinearLayoutManager.
        // Later calls reuse it and redraw every row.
        if (mAdapter == null) {
            mAdapter = ManageDeviceAdapter(
                mActivity, data
            ) { actionType, position, patientId, info ->
                selectPos = position
                // The lambda's patientId comes from the adapter and shadows the field. Type 1 sets
                // the default device, 2 deletes the binding, and other values do nothing.
                when (actionType) {
                    1 -> mPresenter!!.setDefaultDevice(info.id, patientId)    //设置默认设备
                    2 -> mPresenter!!.deleteMemberBindDevice(info.id, patientId)
                }
            }
            mAdapter!!.setPosition(selectPos)
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.setPosition(selectPos)
            mAdapter!!.notifyDataSetChanged()
        }
    }

    override fun isNoMoreData(response: BaseBean<MutableList<AllServiceBean>>): Int {
        val data = response.data
        // For example, null or empty data on INIT_PAGE gives EMPTY_DATA, the same on a later page
        // gives NO_MORE_DATA, and any rows give NORMAL.
        return if (page == INIT_PAGE && (data == null || data.isEmpty())) {
            EMPTY_DATA
        } else if (data == null || data.isEmpty()) {
            NO_MORE_DATA
        } else NORMAL
    }

    override fun addData(isRefresh: Boolean, response: BaseBean<MutableList<AllServiceBean>>) {
        // isRefresh is ignored and rows are always appended. A null response list adds nothing.
        data?.addAll(response.data ?: ArrayList())
    }

    override fun showDataSucess(response: Any) {
        // Posts to the "refresh_home_list" channel so its observers can reload.
        LiveEventBus.get().with("refresh_home_list")
            .postValue("refresh_home_data")
        onRefresh()
    }

    override fun showDataError(errorMsg: String) {
        var message = errorMsg
        // errorMsg is non-null here, so only an empty message falls back to request_fail.
        if (errorMsg.isNullOrEmpty()) {
            message = getString(R.string.request_fail)
        }
        CustomToast(mActivity, message).show()
    }
}
