/*
 * Feeds the home screen's bottom grid of shortcut entries. Their titles and icons come from
 * DataUtlis.getHomeFootData, which is called again for the count and for every bind. A click first
 * requires isLoginOrJump to pass. It then needs a member in info, a non-empty patId on
 * MyApplication and a non-empty IMEI, and otherwise shows one of the fragment's message dialogs.
 * Only after these checks does the bound position choose the screen to open or the number to call.
 * info is a var read at click time, so reassigning it changes later clicks without a rebind.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.lanvibex.kotlin.baselibs.widget.OnNoDoubleClickListener
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.ui.home.HomeFragment
import com.dorrara.ringing.ui.home.activity.DailyAimsActivity
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import com.dorrara.ringing.ui.home.activity.LocationMapActivity
import com.dorrara.ringing.ui.home.activity.RelativesPhoneActivity
import com.dorrara.ringing.ui.home.activity.VisitPhoneActivity
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.utils.DataUtlis
import kotlinx.android.synthetic.main.item_home_foot_layout.view.*

/**
 * desc   : 首页 底部 适配器
 */
class HomeFootAdapter(val context: Context, val fragment: HomeFragment, var info: HomeMemberList?) : RecyclerView.Adapter<HomeFootAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_foot_layout, parent, false))

    // The count and onBindViewHolder read the same list, and positions 0 to 5 of that list are
    // wired to the actions in the click handler.
    override fun getItemCount(): Int = DataUtlis.getHomeFootData(context).size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = DataUtlis.getHomeFootData(context)[position]
        holder.itemView.item_home_foot.text = data.title
        // setCompoundDrawables uses the drawable's own bounds, so the icon is sized to its minimum
        // width and height before it is placed above the text.
        data.imgRes.setBounds(0, 0, data.imgRes.minimumWidth, data.imgRes.minimumHeight)
        holder.itemView.item_home_foot.setCompoundDrawables(null, data.imgRes, null, null)
        holder.itemView.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Nothing else happens when isLoginOrJump returns false.
                if (!GlobalParam.isLoginOrJump()) return
                // These checks run for every position, including position 5, whose screen does not
                // use info.
                if (info == null || MyApplication.application.patId.isNullOrEmpty()) {
                    fragment.initMessageDialog(fragment.NOT_FAMILY_DATA)
                    return
                } else if (info?.imei.isNullOrEmpty()) {
                    fragment.initMessageDialog(fragment.NOT_IMEI_DATA)
                    return
                }

                // Positions not listed here do nothing when clicked.
                when (position) {
                    0 -> LocationMapActivity.launch(context, info!!)
                    1 -> {
                        if (info?.devicePhone.isNullOrEmpty()) {
                            CustomToast(context, "暂无设备号码！！！").show()
                            return
                        }
                        // The device number is dialled only after the user confirms, and
                        // cancelling just dismisses the dialog.
                        AlertDialog.Builder(context).apply {
                            setMessage("确定拨打${info!!.devicePhone}吗？")
                            setNegativeButton("取消") { di, _ ->
                                di.dismiss()
                            }
                            setPositiveButton("确定") { di, _ ->
                                di.dismiss()
                                CommonUtil.callPhone(context, info!!.devicePhone)
                            }
                            show()
                        }
                    }
                    // The IMEI check above has already returned when imei is null or empty, so the
                    // !! here does not fail.
                    2 -> DailyAimsActivity.launch(context, info?.imei!!)
                    3 -> RelativesPhoneActivity.launch(context, info?.imei)
                    4 -> DeviceManageActivity.launch(context, info?.imei)
                    5 -> VisitPhoneActivity.launch(context)
                }
            }
        })
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
