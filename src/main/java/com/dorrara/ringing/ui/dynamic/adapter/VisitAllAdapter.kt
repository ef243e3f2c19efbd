/*
 * Feeds a RecyclerView a mixed list in which VisitChartBean elements become summary headers with
 * totals and a chart, other elements are cast to Visit and shown as rows, and a single footer of
 * action buttons follows the data. getItemCount adds one slot and getItemViewType maps each
 * position to an ItemType code, which onCreateViewHolder uses to choose the layout and
 * onBindViewHolder uses to choose the binding branch. Views are reached through Kotlin synthetic
 * properties on holder.itemView. Tapping a row either opens WebViewActivity with the visit's form
 * URL or passes the Visit to the caller's itemClick callback.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.ui.dynamic.bean.TargetBean
import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.dynamic.bean.VisitChartBean
import com.dorrara.ringing.ui.mine.signing.ASK_DOCTOR
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ChartDataUtil
import kotlinx.android.synthetic.main.item_visit_recycler.view.*
import kotlinx.android.synthetic.main.layout_visit_chart.view.*
import kotlinx.android.synthetic.main.layout_visit_recycler_foot.view.*

class VisitAllAdapter(
    val context: Context, private val list: List<Any>?,
    private val itemClick: (Visit) -> Unit
) : RecyclerView.Adapter<VisitAllAdapter.ViewHolder>() {

    // These codes are switched on in getItemViewType, onCreateViewHolder and onBindViewHolder, so
    // a new row kind needs a value here plus a branch in each.
    object ItemType {
        /**
         * 头部
         */
        const val HEAD = 0
        /**
         * 内容
         */
        const val CONTENT = 1
        /**
         * 底部
         */
        const val FOOT = 2
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits one past the last data row, matching getItemCount's extra slot; with a
        // null list it is the only row.
        return if (list == null || position == list.size) {
            ItemType.FOOT
        } else {
            // Any element that is not a VisitChartBean counts as content and is later cast to
            // Visit in onBindViewHolder, so the list should hold only these two types.
            val model = list[position]
            if (model is VisitChartBean) {
                ItemType.HEAD
            } else {
                ItemType.CONTENT
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // The layout inflated here decides which synthetic view ids exist when the matching
    // onBindViewHolder branch binds the holder; any type other than HEAD and FOOT gets the visit
    // item layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ItemType.HEAD -> ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_visit_chart, parent, false)
            )
            ItemType.FOOT -> ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_visit_recycler_foot, parent, false)
            )
            else -> ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_visit_recycler, parent, false)
            )
        }
    }

    // For [VisitChartBean, Visit, Visit] this returns 4: position 0 is HEAD, 1 and 2 are CONTENT
    // and 3 is FOOT. A null list returns 1, the footer alone.
    override fun getItemCount(): Int {
        return if (list == null) {
            1
        } else {
            list.size + 1
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.HEAD -> {
                // A null list yields only FOOT rows, so this cast runs only on a non-null list
                // whose element here is a VisitChartBean.
                val visitBean = list?.get(position) as VisitChartBean
                // A null or empty total shows "0" instead of a blank field; the abnormal count and
                // rate below follow the same rule.
                holder.itemView.tv_visit_num.text = if (visitBean?.visitTotal.isNullOrEmpty()) {
                    "0"
                } else {
                    visitBean?.visitTotal
                }

                holder.itemView.tv_abnormal_num.text =
                    if (visitBean?.abnormalNumTotal.isNullOrEmpty()) {
                        "0"
                    } else {
                        visitBean?.abnormalNumTotal
                    }

                holder.itemView.tv_index_num.text = if (visitBean?.normalRateTotal.isNullOrEmpty()) {
                    "0"
                } else {
                    visitBean?.normalRateTotal
                }

                val reportList = visitBean?.visitReportList
                // The chart is hidden when there are no report entries and made visible otherwise,
                // so a recycled header never keeps a visibility from an earlier bind.
                if (reportList.isNullOrEmpty()) {
                    holder.itemView.chart_home.visibility = View.GONE
                } else {
                    holder.itemView.chart_home.visibility = View.VISIBLE
                    ChartDataUtil.getInstance().initChart(
                        context,
                        holder.itemView.chart_home,
                        visitBean.visitReportList
                    )
                }
            }
            ItemType.FOOT -> {
                // The listeners are set on every footer bind, replacing any left on a recycled
                // holder.
                holder.itemView.btn_ask_doctor.setOnClickListener {
                    //签约医生
                    SignListActivity.launch(context, ASK_DOCTOR)
                }

                holder.itemView.btn_appointment_doctor.setOnClickListener {
                    CustomToast(
                        MyApplication.application,
                        "正在开发中，敬请期待！！！"
                    ).show()
                }

                holder.itemView.btn_week_report.setOnClickListener {
                    CustomToast(
                        MyApplication.application,
                        "正在开发中，敬请期待！！！"
                    ).show()
                }

                holder.itemView.btn_month_report.setOnClickListener {
                    CustomToast(
                        MyApplication.application,
                        "正在开发中，敬请期待！！！"
                    ).show()
                }
                holder.itemView.btn_year_report.setOnClickListener {
                    CustomToast(
                        MyApplication.application,
                        "正在开发中，敬请期待！！！"
                    ).show()
                }
            }
            else -> {
                val visit = list?.get(position) as Visit
                holder.itemView.tv_visit_title.text = visit?.schemeName ?: ""
                holder.itemView.tv_visit_time.text = visit?.visitTime
                // Exactly one of these two labels is visible: tv_look_details when status equals
                // the string "10", and tv_new for any other status, including null.
                holder.itemView.tv_look_details.visibility =
                    if (visit?.status == "10") View.VISIBLE else View.GONE
                holder.itemView.tv_new.visibility =
                    if (visit?.status != "10") View.VISIBLE else View.GONE
                // A missing target list binds an empty ArrayList, and the refresh after it makes a
                // recycled row drop the previous visit's targets.
                holder.itemView.visit_body_data.setList(
                    visit?.targetList ?: ArrayList<TargetBean>())
                holder.itemView.visit_body_data.notifyDataSetChanged()


                // This matches the labels above: a status other than "10" opens WebViewActivity
                // with the form URL (an empty string if it is null), and "10" passes this Visit to
                // itemClick.
                holder.itemView.btn_details.setOnClickListener {
                    if (visit?.status != "10") {
                        //去填表
                        WebViewActivity.launch(context, visit?.visitFormUrl ?: "")
                    } else {
                        //详情
                        itemClick.invoke(visit)
                    }
                }
            }
        }
    }
}
