/*
 * Shows the family-number list for one device, with an entry count against a limit of ten, and
 * lets the user delete an entry or open the add screen. Pull-to-refresh and load-more are switched
 * off, and onStart calls onRefresh on each start. The list request is built in loadListData from
 * the user id, the host activity's IMEI and the patient id. The result comes back through
 * isNoMoreData, addData and setOrNotifyAdapter. A swipe-delete callback from the adapter runs
 * deleteItem, which posts the id and, on success, drops the row and rewrites the count label.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseListFragment
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.RelativesPhoneActivity
import com.dorrara.ringing.ui.home.adapter.RelativesPhoneAdapter
import com.dorrara.ringing.ui.home.bean.RelativesPhoneBean
import com.dorrara.ringing.widget.SwipeItemLayout
import io.reactivex.Observable
import unnamed.ss

class RelativesPhoneFragment : BaseListFragment<BaseBean<MutableList<RelativesPhoneBean>>, RelativesPhoneBean>() {

    /**
     * Created once in setOrNotifyAdapter. deleteItem edits the list only when this is non-null.
     */
    private var mAdapter: RelativesPhoneAdapter? = null

    override fun initView(view: View) {
        super.initView(view)
        // loadListData sends no page number, so paging and pull-to-refresh are turned off, and
        // reloading is left to onStart.
        setRefreshEnable(false)
        setLoadMoreEnable(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list reloads each time this screen becomes visible again.
        onRefresh()
    }

    override fun loadListData(): Observable<BaseBean<MutableList<RelativesPhoneBean>>> {
        val map = HashMap<String, Any?>()
        map["userId"] = GlobalParam.getUserId()
        // The cast requires the host to be RelativesPhoneActivity; any other host throws
        // ClassCastException.
        map["imei"] = (mActivity as RelativesPhoneActivity).getImei()
        val patId: String? = MyApplication.application.patId
        // A missing patient id is sent as the string "0".
        map["patientId"] = patId ?: "0"
        return ApiManager.apiService
            .getFamilyNos(AppConfig.createRequestBody(map))
    }

    /**
     * Null or empty data on INIT_PAGE gives EMPTY_DATA. Empty data on a later page gives
     * NO_MORE_DATA. Anything else gives NORMAL.
     */
    override fun isNoMoreData(result: BaseBean<MutableList<RelativesPhoneBean>>): Int {
        if (page == INIT_PAGE) {
            if (result.data.isNullOrEmpty()) {
                return EMPTY_DATA
            }
        }
        if (result.data.isNullOrEmpty()) {
            return NO_MORE_DATA
        }
        return NORMAL
    }

    override fun setOrNotifyAdapter() {
        if (null == mAdapter) {
            // The adapter is handed the fragment's own data list, so later changes only need a
            // notify. Its callback passes the row position and family number id to deleteItem.
            mAdapter = RelativesPhoneAdapter(mActivity, data) { pos: Int, familyNoId ->
                deleteItem(pos, familyNoId)
            }
            // Done only on first creation, so the swipe listener is not added twice.
            recyclerView.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mActivity))
            recyclerView.layoutManager = LinearLayoutManager(mActivity)
            recyclerView.adapter = mAdapter
        } else {
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 展示数据
     * @param isRefresh Boolean 是否是下拉刷新
     * @param result BaseBean<MutableList<RelativesPhoneBean>>
     */
    override fun addData(
        isRefresh: Boolean,
        result: BaseBean<MutableList<RelativesPhoneBean>>
    ) {
        // Null result data appends nothing. isRefresh is not checked here.
        data?.addAll(result.data ?: arrayListOf())
        // The remaining count is ten minus the list size: with 3 entries the label reads 3 added
        // and 7 still available.
        view!!.findViewById<TextView>(R.id.tv_add_number).text =
            "您已添加${data?.size ?: 0}个亲情号，还可以添加${10 - data!!.size}个亲情号"
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<ConstraintLayout>(R.id.fl_button).setOnClickListener {
            // Opens the add screen with empty id, sequence, nickname and phone, and dialFlag "0".
            it.findNavController()
                .navigate(
                    RelativesPhoneFragmentDirections.actionRelativePhoneToAddRelativePhone(
                        "", "", "", "", "0"
                    )
                )
        }
    }

    /**
     * 删除条目
     */
    private fun deleteItem(pos: Int, familyNoId: String) {
        val map = HashMap<String, Any?>()
        map["familyNoId"] = familyNoId
        ApiManager.apiService
            .deleteFamilyNo(AppConfig.createRequestBody(map)).ss(mActivity, onSuccess = {
                CustomToast(mActivity, "删除成功").show()
                if (null != mAdapter) {
                    // pos is the position the adapter reported when delete was pressed.
                    data?.removeAt(pos)
                    mAdapter!!.notifyDataSetChanged()
                }
                view!!.findViewById<TextView>(R.id.tv_add_number).text =
                    "您已添加${data?.size ?: 0}个亲情号，还可以添加${10 - data!!.size}个亲情号"
            }) { msg ->
                CustomToast(mActivity, msg).show()
            }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_relatives_phone_list
    }

    /**
     * Left empty because loading is driven from onStart.
     */
    override fun lazyLoad() {
    }

}
