/*
 * Lists the user's push-message settings and sends each row's toggle back to the server. The base
 * list class drives the loading: loadListData builds the request, addData appends to the shared
 * data list, isNoMoreData classifies the reply and setOrNotifyAdapter refreshes the RecyclerView.
 * Load-more is switched off in initView.
 */
package com.dorrara.ringing.ui.mine.setting

import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager

import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.adapter.PushManageAdapter
import com.dorrara.ringing.ui.mine.bean.PushManageBean
import com.dorrara.ringing.widget.SimpleDividerItemDecoration

import io.reactivex.Observable

import unnamed.ss
import com.dorrara.ringing.app.MyApplication
import com.lanvibex.kotlin.baselibs.widget.CustomToast

/**
 *@describe 推送设置
 */
class PushManageFragment: BaseListFragment<BaseBean<List<PushManageBean>>, PushManageBean>(){

    companion object{
        fun newInstance(): PushManageFragment {
            return PushManageFragment()
        }
    }

    private var mAdapter: PushManageAdapter? = null

    override fun loadListData(): Observable<BaseBean<List<PushManageBean>>> {
        // The request body carries only userId.
        val map = HashMap<String,Any?>()
        map["userId"] = GlobalParam.getUserId()
        return ApiManager.apiService.getUserPushMessage(AppConfig.createRequestBody(map))
    }

    override fun addData(isRefresh: Boolean, result: BaseBean<List<PushManageBean>>) {
        // Appends the reply's items, treating null data as an empty list.
        data?.addAll(result.data ?: ArrayList())
    }

    override fun isNoMoreData(result: BaseBean<List<PushManageBean>>): Int {
        // For example, an empty first page gives EMPTY_DATA, an empty later page gives
        // NO_MORE_DATA, and any non-empty page gives NORMAL.
        return if (page == INIT_PAGE && result.data.isNullOrEmpty()) {
            EMPTY_DATA //没有数据
        } else if (result.data.isNullOrEmpty()) {
            NO_MORE_DATA //没有更多数据
        } else {
            NORMAL //有数据
        }
    }

    override fun setOrNotifyAdapter() {
        if (mAdapter == null ){
            // The first call builds the adapter over the same data list that addData fills, so
            // later calls only need notifyDataSetChanged. Each row's callback is routed to
            // setPush.
            mAdapter = PushManageAdapter(mActivity,data){btn: ImageButton, info: PushManageBean? ->
                setPush(btn,info!!)
            }
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.addItemDecoration(SimpleDividerItemDecoration(mActivity))
            recyclerView.adapter = mAdapter
        }else{
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setLoadMoreEnable(false)
    }

    /**
     * Sends the row's messageType and pushEnable exactly as they are on info. On error,
     * btn.isSelected is inverted and the error text is shown. Toasts use the application context
     * rather than the fragment's activity.
     */
    private fun setPush(btn: ImageButton, info: PushManageBean){
        val map = HashMap<String,Any?>()
        map["userId"] = GlobalParam.getUserId()
        map["messageType"] = info.messageType
        map["pushEnable"] = info.pushEnable
        ApiManager.apiService.modifyUserPushMessage(AppConfig.createRequestBody(map)).ss(
            mActivity!!, onSuccess = {
            CustomToast(MyApplication.application,"设置成功").show()
        }, onError = {
            btn.isSelected = !btn.isSelected
            CustomToast(MyApplication.application,it).show()
        })
    }
}
