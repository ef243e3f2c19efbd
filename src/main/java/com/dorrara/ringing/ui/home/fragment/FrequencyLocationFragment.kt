/*
 * Shows a fixed list of three location-update intervals (15, 30 and 60 minutes), marks the one
 * currently set on the device, and sends a newly tapped interval to the server. The current value
 * comes from the navigation arguments in initView, is read by the adapter each time it counts or
 * binds rows, and is replaced only in the request's onSuccess block, which then redraws the list.
 * The host activity must be a DeviceManageActivity, because its mImei goes into every request.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.dorrara.ringing.ui.home.bean.FrequencyLocationBean
import com.dorrara.ringing.widget.SimpleDividerItemDecoration

import unnamed.ss

class FrequencyLocationFragment : BaseUiFragment() {

    private val args: FrequencyLocationFragmentArgs by navArgs()

    var frequencyLocation: String? = null

    override fun attachChildLayoutRes(): Int = R.layout.fragment_frequency_location

    override fun getToolbarTitle(): String = "轨迹/围栏定位频率"

    override fun initView(view: View) {
        super.initView(view)
        // This must run before initAdapter: the adapter dereferences frequencyLocation with !!, so
        // a null here would throw on the first count or bind.
        frequencyLocation = args.frequencyLocation
        initAdapter()
    }

    /**
     * Kept as a field so modifyDeviceData can redraw the rows after a successful change; it is
     * null until initAdapter runs.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    fun initAdapter() {
        mAdapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_frequency_location_recycler,
                        parent,
                        false
                    )
                )
            }

            override fun getItemCount(): Int {
                // getData builds a new three-item list on every call, so the count is always 3
                // whatever the current value is.
                return getData(frequencyLocation!!).size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // The list is rebuilt from the current frequencyLocation, so after an update the
                // tick moves. For example, with "30" only position 1 has isChoose true.
                val bean = getData(frequencyLocation!!)[position]
                val title = holder.itemView.findViewById<TextView>(R.id.item_title)
                title.text = bean.time + "分钟"

                val recommend = holder.itemView.findViewById<TextView>(R.id.item_recommend)
                // Only the "60" entry is built with recommend 1, so only that row shows the badge.
                recommend.visibility = if (bean.recommend == 1) View.VISIBLE else View.GONE

                val ivChoose = holder.itemView.findViewById<ImageView>(R.id.iv_choose)
                ivChoose.visibility = if (bean.isChoose) View.VISIBLE else View.GONE

                holder.itemView.setOnClickListener {
                    // Tapping the row that is already selected sends no request.
                    if (bean.isChoose) return@setOnClickListener
                    // The value changes only once the server takes it.
                    modifyDeviceData(bean.time)
                }
            }
        }
        // view!! needs the fragment's view to exist, which holds when this is called from
        // initView.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewLocation).run {
            addItemDecoration(SimpleDividerItemDecoration(mActivity))
            adapter = mAdapter
        }
    }

    /**
     * Each bean is (time, recommend flag, selected). Selection is an exact string match, so a
     * value such as "45" leaves no row ticked.
     */
    private fun getData(frequencyLocation: String) = arrayListOf(
        FrequencyLocationBean("15", 0, frequencyLocation == "15"),
        FrequencyLocationBean("30", 0, frequencyLocation == "30"),
        FrequencyLocationBean("60", 1, frequencyLocation == "60")
    )

    /**
     * 修改设备数据
     */
    fun modifyDeviceData(choice: String) {
        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val params = HashMap<String, Any>()
        params["imei"] = (mActivity as DeviceManageActivity).mImei
        params["frequencyLocation"] = choice
        // On error the toast shows the message and frequencyLocation keeps its old value, so the
        // tick stays where it was.
        ApiManager.apiService.modifyDeviceData(AppConfig.createRequestBody(params))
            .ss(
                mActivity,
                onSuccess = {
                    CustomToast(mActivity, "设置成功").show()
                    frequencyLocation = choice
                    mAdapter?.notifyDataSetChanged()
                },
                onError = {msg->
                    CustomToast(mActivity, msg).show()
                }
            )
    }

}
