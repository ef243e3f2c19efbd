/*
 * Binds a nullable list of HospitalListBean records to rows of a RecyclerView, inflating each row
 * from item_hospital_service_recycler with the stored context. onBindViewHolder fills the title
 * and unread dot, then branches on the record's type code from RecordType. That code picks which
 * detail fields show, the button caption and what a tap does. Notice and report rows navigate
 * through FragmentHospitalIndexDirections with the record id and type, while pre-check and
 * after-check rows open WebViewActivity on a URL taken from the record.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.HospitalListBean
import com.dorrara.ringing.ui.home.fragment.FragmentHospitalIndexDirections
import com.dorrara.ringing.ui.web.WebViewActivity

/**
 * The same context inflates every row and is handed to WebViewActivity.launch from the web-page
 * rows; a null list is shown as zero rows.
 */
class HospitalServiceAdapter(val context: Context, var list: List<HospitalListBean>?) :
    RecyclerView.Adapter<HospitalServiceAdapter.ViewHolder>() {

    /**
     * Codes are strings compared against bean.recordType, and a record whose type is null is
     * handled as CHECK_NOTICE.
     */
    object RecordType {
        // 注意事项
        const val CHECK_NOTICE = "0"

        // 体检报告
        const val CHECK_PRESENTATION = "1"

        // 预检
        const val CHECK_FRONT = "2"

        // 检后
        const val CHECK_AFTER = "3"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_hospital_service_recycler, parent, false);
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every field read below falls back to an empty string or a default when the bean or the
        // field is null.
        val bean = list?.get(position)
        holder.itemView.findViewById<TextView>(R.id.tv_service_title).text =
            bean?.physicalItems ?: ""

        // The red dot shows only when isRead is exactly 1; null, 0 or 2 all give GONE.
        holder.itemView.findViewById<View>(R.id.view_red).visibility =
            if ((bean?.isRead ?: 0) == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Each branch sets the visibility of all three detail views and replaces the click
        // listener, because a recycled row keeps whatever the previous bind left. A recordType
        // outside "0" to "3" matches no branch, so those views and the listener stay as they were.
        when (bean?.recordType ?: "0") {
            RecordType.CHECK_NOTICE -> {
                // 检查注意事项
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_additional).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.btn_look).text = "查看注意事项"

                holder.itemView.findViewById<TextView>(R.id.tv_time).text =
                    bean?.physicalTime ?: ""
                holder.itemView.findViewById<TextView>(R.id.tv_address).text =
                    bean?.physicalSpace ?: ""

                // The lambda captures this bind's bean, and a missing recordId or recordType is
                // sent as an empty string.
                holder.itemView.setOnClickListener {
                    it.findNavController().navigate(
                        FragmentHospitalIndexDirections.actionFragmentHospitalServiceIndexToFragmentCheckNotice(
                            bean?.recordId ?: "",
                            bean?.recordType ?: ""
                        )
                    )
                }
            }
            RecordType.CHECK_PRESENTATION -> {
                // 查看报告
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_additional).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_look).text = "查看报告"

                holder.itemView.findViewById<TextView>(R.id.tv_additional).text = "请查看"
                holder.itemView.setOnClickListener {
                    it.findNavController().navigate(
                        FragmentHospitalIndexDirections.actionFragmentHospitalServiceIndexToFragmentCheckReport(
                            bean?.recordId ?: "",
                            bean?.recordType ?: ""
                        )
                    )
                }
            }
            RecordType.CHECK_FRONT -> {
                // 预检查看
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_additional).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_look).text = "查看"

                holder.itemView.findViewById<TextView>(R.id.tv_additional).text = "请查看"
                holder.itemView.setOnClickListener {

                    // A null or empty pre-check URL makes the tap do nothing.
                    if (bean?.h5UrlBefore.isNullOrEmpty()){
                        return@setOnClickListener
                    }
                    WebViewActivity.launch(context, bean?.h5UrlBefore?:"")
                }
            }
            RecordType.CHECK_AFTER -> {
                // 检后查看
                holder.itemView.findViewById<TextView>(R.id.tv_time).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_address).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_additional).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.btn_look).text = "查看"

                holder.itemView.findViewById<TextView>(R.id.tv_additional).text = "请查看"
                holder.itemView.setOnClickListener {
                    // Same guard as the pre-check row, applied to h5UrlAfter.
                    if (bean?.h5UrlAfter.isNullOrEmpty()){
                        return@setOnClickListener
                    }
                    WebViewActivity.launch(context, bean?.h5UrlAfter?:"")
                }
            }
        }

    }

    /**
     * The holder caches no views, so each bind looks up its views with findViewById again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
