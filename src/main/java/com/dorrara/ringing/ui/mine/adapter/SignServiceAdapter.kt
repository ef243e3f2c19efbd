/*
 * Lists the user's signed services, each row showing the service, group and person names, the date
 * range and a status badge. Four separate when-blocks on serviceStatus choose the badge text,
 * badge background, badge colour and button text, so a new status value needs each of them
 * updated. The action button shows only for status 1 (pay) or 3 (renew) and reports the status and
 * item through itemClick. A tap elsewhere on the row opens SignDetailActivity with the item's
 * orderId.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.ui.mine.signing.SignDetailActivity

class SignServiceAdapter(
    val context: Context,
    private val list: List<SignListBean>?,
    private val itemClick: (action: Int, service: SignListBean) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.item_recycler_service, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var info = list!![position]

        holder.itemView.findViewById<TextView>(R.id.tv_service_name).text = info.serviceName
        holder.itemView.findViewById<TextView>(R.id.tv_service_name_person).text = info.groupName
        holder.itemView.findViewById<TextView>(R.id.tv_sign_name_person).text = info.realName

        // The dates are shown as received, joined with " - ", with no formatting here.
        holder.itemView.findViewById<TextView>(R.id.tv_service_time).text = info.startDate +
                " - " + info.endDate

        // 1 reads "not signed", 2 "in service", 3 "expired", and any other value leaves the badge
        // empty.
        holder.itemView.findViewById<TextView>(R.id.service_type).text =

            when (info.serviceStatus) {
                1 -> {
                    "未签约"
                }
                2 -> {
                    "服务中"
                }
                3 -> {
                    "已过期"
                }
                else -> {
                    ""
                }
            }

        // Statuses 1 and 2 each get their own background. Status 3 and any unknown value share the
        // third one.
        holder.itemView.findViewById<TextView>(R.id.service_type).background =

            when (info.serviceStatus) {
                1 -> {
                    ContextCompat.getDrawable(context, R.drawable.btn_service_past)
                }
                2 -> {
                    ContextCompat.getDrawable(context, R.drawable.btn_service_ing)
                }
                else -> {
                    ContextCompat.getDrawable(context, R.drawable.btn_service_lose)
                }
            }

        // The colour follows the same split as the background: 1 and 2 get their own colour,
        // everything else gets grey text.
        holder.itemView.findViewById<TextView>(R.id.service_type).setTextColor(
            when (info.serviceStatus) {
                1 -> {
                    ContextCompat.getColor(context, R.color.color_108EE9)
                }
                2 -> {
                    ContextCompat.getColor(context, R.color.color_FF7032)
                }
                else -> {
                    ContextCompat.getColor(context, R.color.color_999999)
                }
            }
        )

        // Status 2 and unknown values get empty text, which is never seen because the button is
        // hidden for them below.
        holder.itemView.findViewById<TextView>(R.id.btn_sign).text =

            when (info.serviceStatus) {
                1 -> {//去支付
                    "去支付"
                }
                3 -> {//续费
                    "续费"
                }
                else -> {
                    ""
                }
            }

        // Only status 1 uses the blue background. Every other status, including 3, uses the orange
        // one.
        holder.itemView.findViewById<TextView>(R.id.btn_sign).background =
            if (info.serviceStatus != 1)
                ContextCompat.getDrawable(context, R.drawable.btn_origin_circle_change)
            else ContextCompat.getDrawable(context, R.drawable.btn_blue_circle_change)

        // The button is visible only for statuses 1 and 3, so only those two values ever reach
        // itemClick.
        holder.itemView.findViewById<TextView>(R.id.btn_sign).visibility =
            if (info.serviceStatus == 3 || info.serviceStatus == 1

            ) View.VISIBLE else View.GONE

        holder.itemView.findViewById<TextView>(R.id.btn_sign).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The raw status is the action code, so the caller tells paying (1) from renewing
                // (3) by this number.
                itemClick.invoke(info.serviceStatus,info)

            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button has its own listener and so takes its taps. Any other tap on the row
                // opens the detail screen, whatever the status.
                SignDetailActivity.launch(context, info.orderId)

            }
        })
    }
}
