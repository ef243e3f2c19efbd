/*
 * Shows two SOS calling modes as a list and lets the user switch the device between them. The
 * current mode code arrives through navigation arguments into sosDialCycleTimes during initView.
 * The adapter rebuilds the two-row list from that field on every count and bind, so the field
 * alone decides which row is selected. Tapping an unselected row sends the device imei and the new
 * code to modifyDeviceData, and a successful response updates the field and redraws the list.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import com.dorrara.ringing.ui.home.bean.SosModeBean
import unnamed.ss

/**
 *  <pre>
 *      desc   : SOS呼叫模式
 *  </pre>
 */
class SOSCallModelFragment : BaseUiFragment() {

    /**
     * Held so that modifyDeviceData can ask for a redraw; while it is still null, the redraw call
     * is skipped.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Current mode code. "1" and "9" match the two listed modes, and any other value leaves both
     * rows unselected.
     */
    private var sosDialCycleTimes: String? = null

    private val args: SOSCallModelFragmentArgs by navArgs()

    override fun attachChildLayoutRes(): Int = R.layout.fragment_sos_call

    override fun getToolbarTitle(): String = "SOS呼叫模式"

    override fun initView(view: View) {
        super.initView(view)
        // Must be set before initAdapter runs, because the adapter reads this field with !! on
        // every count and bind.
        sosDialCycleTimes = args.sosDialCycleTimes
        initAdapter()
    }

    fun initAdapter() {
        mAdapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sos_call_recycler, parent, false))
            }

            override fun getItemCount(): Int = getData(sosDialCycleTimes!!).size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val bean = getData(sosDialCycleTimes!!)[position]
                holder.itemView.findViewById<TextView>(R.id.tv_sos_title).text = bean.title
                holder.itemView.findViewById<TextView>(R.id.tv_sos_content).text = bean.des
                // With sosDialCycleTimes "9", only the second row's button is selected.
                holder.itemView.findViewById<ImageButton>(R.id.btn_set).isSelected = bean.isChoose
                holder.itemView.findViewById<ImageButton>(R.id.btn_set).setOnClickListener {
                    // Tapping the mode that is already active sends no request.
                    if (it.isSelected)return@setOnClickListener
                    // The field and the list change only after the server call succeeds.
                    modifyDeviceData(bean.sosDialCycleTimes)
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Builds a new list on each call and marks the row whose code equals sos as chosen; for
     * example, sos "1" selects only the first row.
     */
    private fun getData(sos: String): MutableList<SosModeBean> {
        return arrayListOf(
            SosModeBean("SOS呼叫模式一", "紧急呼叫时，按顺序拨打SOS号码一次，均无人接听，呼叫结束", "1", sos == "1"),
            SosModeBean("SOS呼叫模式二", "紧急呼叫时，按顺序无限循环拨打SOS紧急号码，均无人接听，一直循环拨打直到腕表电量耗尽而关机，呼叫结束", "9", sos == "9")
        )
    }

    /**
     * 修改设备信息
     */
    fun modifyDeviceData(choice: String) {
        val map = HashMap<String, String>()
        (mActivity as DeviceManageActivity).let {
            // The imei comes from the hosting activity, so this fragment must be hosted by
            // DeviceManageActivity or the cast fails.
            map["imei"] = it.mImei
        }
        map["sosDialCycleTimes"] = choice
        ApiManager.apiService.modifyDeviceData(AppConfig.createRequestBody(map))
            .ss(mActivity, onSuccess = {
                CustomToast(mActivity, "设置成功").show()
                sosDialCycleTimes = choice
                mAdapter?.notifyDataSetChanged()
            },onError = {
                CustomToast(mActivity, it).show()
            })
    }
}
