/*
 * Lists the patient's devices, lets the user make one the default, and hands that device's fresh
 * data back to the host activity. The list is loaded once, with refresh and load-more both off. A
 * row click runs switchDevice. On success, getSwitchDeviceData fetches the chosen device by imei,
 * stores the result in info and triggers the activity's back press. onResult puts info into an
 * Intent under "device_info" and sets RESULT_OK on the host, so it returns the new device only
 * after info has been filled.
 */
package com.dorrara.ringing.ui.home.fragment

import android.app.Activity
import android.content.Intent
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
import com.dorrara.ringing.ui.home.activity.SwitchDeviceActivity
import com.dorrara.ringing.ui.home.adapter.SwitchDeviceAdapter
import com.dorrara.ringing.ui.home.bean.DeviceBean
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import io.reactivex.Observable
import unnamed.ss

/**
 * Description: 切换设备
 */
class SwitchDeviceFragment : BaseListFragment<BaseBean<MutableList<DeviceBean>>, DeviceBean>() {

    private var mAdapter: SwitchDeviceAdapter? = null

    /**
     * Set only when getSwitchDeviceData gets non-null data; otherwise it stays null and onResult
     * returns a null "device_info".
     */
    private var info: HomeMemberList? = null

    override fun initView(view: View) {
        super.initView(view)
        // The request has no page number, so the list is loaded once and neither refresh nor
        // load-more is offered.
        setRefreshEnable(false)
        setLoadMoreEnable(false)
    }

    override fun loadListData(): Observable<BaseBean<MutableList<DeviceBean>>> {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["userId"] = GlobalParam.getUserId()
        paramsMap["patientId"] = MyApplication.application.patId ?: ""

        return ApiManager.apiService
            .getPatientDevices(AppConfig.createRequestBody(paramsMap))
    }

    /**
     * An empty or null list gives EMPTY_DATA on the first page, NO_MORE_DATA on a later one, and
     * anything else gives NORMAL.
     */
    override fun isNoMoreData(result: BaseBean<MutableList<DeviceBean>>): Int {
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
        if (mAdapter == null) {
            // The row callback supplies the device's imei and id; the id becomes newDeviceId, and
            // the imei is kept for the follow-up data request.
            mAdapter = SwitchDeviceAdapter(mActivity, data) { imei, id ->
                switchDevice(imei, id)
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    private fun switchDevice(imei: String, id: String) {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["newDeviceId"] = id
        paramsMap["patientId"] = MyApplication.application.patId ?: ""

        // On success a toast confirms the change and the device data is requested; on error, an
        // empty message falls back to the request_fail string.
        ApiManager.apiService.setDefaultDevice(AppConfig.createRequestBody(paramsMap))
            .ss(mActivity, onSuccess = {
                CustomToast(MyApplication.application, "设置成功").show()
                getSwitchDeviceData(imei)
            }, onError = {
                CustomToast(
                    MyApplication.application, it.ifEmpty { getString(R.string.request_fail) }
                ).show()
            })
    }


    private fun getSwitchDeviceData(imei: String) {
        val paramsMap = HashMap<String, Any?>()
        paramsMap["userId"] = GlobalParam.getUserId()
        // Here a missing patient id is sent as "0", whereas the list request sends an empty
        // string.
        paramsMap["patientId"] = MyApplication.application.patId ?: "0"
        paramsMap["imei"] = imei

        ApiManager.apiService.getSwitchDeviceData(AppConfig.createRequestBody(paramsMap))
            .ss(mActivity, false, {
                // The screen is left only when data comes back. A response without data keeps the
                // user on the list, while an error leaves the screen straight away.
                if (it.data != null) {
                    this.info = it.data
                    (mActivity as SwitchDeviceActivity).onBackPressed()
                }
            }, onError = {
                (mActivity as SwitchDeviceActivity).onBackPressed()
            })
    }

    /**
     * Sets the activity result but does not finish the activity; the host decides when to call it.
     */
    fun onResult() {
        val data = Intent()
        data.putExtra("device_info", info)
        mActivity.setResult(Activity.RESULT_OK, data)
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<MutableList<DeviceBean>>) {
        // A response with null data adds nothing instead of failing.
        data?.addAll(result.data ?: ArrayList())
    }

    companion object {
        fun newInstance(): SwitchDeviceFragment {
            return SwitchDeviceFragment()
        }
    }
}
