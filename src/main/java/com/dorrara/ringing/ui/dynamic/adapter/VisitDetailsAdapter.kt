/*
 * Adapts a mixed list of visit-detail beans into one RecyclerView screen with up to five card
 * kinds. getItemViewType maps each element's runtime class to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder checks the type again and casts the element
 * to fill that layout. The abnormal header builds a partly red sentence with getStartText and
 * getAbnormalText, and its buttons open a call dialog or a map. The target card folds its body
 * data open and shut, the message card nests a VisitDetailMessageAdapter, and the doctor card
 * opens an online consultation. Elements of any other class get an empty layout and are not bound.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.dynamic.bean.VisitDetailDataBean
import com.dorrara.ringing.ui.home.activity.LocationMapActivity
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.widget.view.BodyDataVisitView
import kotlinx.android.synthetic.main.layout_doctor_info.view.*

class VisitDetailsAdapter(val context: Context?, val list: List<Any>?) : RecyclerView.Adapter<VisitDetailsAdapter.ViewHolder>() {

    // View type ids only need to be distinct; VISIT_NODATA marks elements that match none of the
    // bean classes.
    object ItemType {
        const val NOMAL_HEAD_CARD = 0
        const val ABNORMAL_HEAD_CARD = 1
        const val VISIT_TARGET = 2
        const val VISIT_MESSAGE = 3
        const val VISIT_DOCTOR = 4
        const val VISIT_NODATA = -1
    }

    // The `!!` on list does not throw in practice, because getItemCount returns 0 for a null list
    // and RecyclerView then asks for no position.
    override fun getItemViewType(position: Int): Int =
        when (list!![position]) {
            is VisitDetailDataBean.IndexNormalBean -> ItemType.NOMAL_HEAD_CARD
            is VisitDetailDataBean.IndexAbnormalBean -> ItemType.ABNORMAL_HEAD_CARD
            is VisitDetailDataBean.IndexTargetFieldBean -> ItemType.VISIT_TARGET
            is VisitDetailDataBean.IndexDetailMessagesBean -> ItemType.VISIT_MESSAGE
            is VisitDetailDataBean.IndexDoctorBean -> ItemType.VISIT_DOCTOR
            else -> ItemType.VISIT_NODATA
        }

    // Every layout is inflated with attachToRoot false, since RecyclerView attaches item views
    // itself. An unknown type falls back to empty_base, so creation never fails.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        when (viewType) {
            ItemType.NOMAL_HEAD_CARD -> {
                view = LayoutInflater.from(context).inflate(R.layout.layout_visit_nomal_head, parent, false)
            }
            ItemType.ABNORMAL_HEAD_CARD -> {
                view = LayoutInflater.from(context).inflate(R.layout.layout_visit_abnormal_head, parent, false)
            }
            ItemType.VISIT_TARGET -> {
                view = LayoutInflater.from(context).inflate(R.layout.item_visit_recycler, parent, false)
            }
            ItemType.VISIT_MESSAGE -> {
                view = LayoutInflater.from(context).inflate(R.layout.layout_visit_message, parent, false)
            }
            ItemType.VISIT_DOCTOR -> {
                view = LayoutInflater.from(context).inflate(R.layout.layout_doctor_info, parent, false)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.empty_base, parent, false)
            }
        }
        // The holder caches no child views, so each bind looks up its views by id again.
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    // Each branch casts list[position] to the class that getItemViewType matched for that
    // position, so the cast agrees with the chosen layout.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.NOMAL_HEAD_CARD -> {
                val indexNormalBean = list!![position] as VisitDetailDataBean.IndexNormalBean
                holder.itemView.findViewById<TextView>(R.id.tv_nomal_visit).text =
                    "您的${indexNormalBean.visitDetailBean.relation}${indexNormalBean.visitDetailBean.patientName}随访指标一切正常！\n请继续保持。"
            }
            ItemType.ABNORMAL_HEAD_CARD -> {
                val indexAbnormalBean = list!![position] as VisitDetailDataBean.IndexAbnormalBean
                try {
                    // The text is the start text, then the abnormal segment, then a fixed closing
                    // sentence. For example, if unusual is "2", the middle segment is "2项严重异常".
                    var text = getStartText(indexAbnormalBean) + getAbnormalText(indexAbnormalBean) + "！请及时确认有问题请咨询医生或及时就医！"
                    val msp = SpannableStringBuilder(text)
                    // The abnormal segment comes after the start text, so lastIndexOf finds that
                    // segment's copy of unusual unless the same string also appears in the closing
                    // sentence. If it is not found, the result is -1, setSpan throws, and the
                    // catch below skips the rest of this branch, including both click listeners.
                    val unusualPosition = msp.lastIndexOf(indexAbnormalBean.visitDetailBean.unusual)
                    // The span covers unusual plus its suffix. With EXCLUSIVE_INCLUSIVE, text
                    // typed at the span's end would also turn red.
                    msp.setSpan(ForegroundColorSpan(Color.RED), unusualPosition, unusualPosition + getAbnormalText(indexAbnormalBean).length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    holder.itemView.findViewById<TextView>(R.id.tv_abnormal).text = msp
                    // The dial happens only after the user confirms the number in a dialog;
                    // cancelling just dismisses it.
                    holder.itemView.findViewById<TextView>(R.id.btn_visit_call).setOnClickListener {
                        // context is read with `!!` when the button is clicked, not when the card
                        // is bound.
                        val builder = AlertDialog.Builder(context!!)
                        builder.setMessage("确定拨打${indexAbnormalBean.visitDetailBean.devicePhone}吗？")
                        builder.setNegativeButton("取消") { dialog, which ->
                            dialog.dismiss()
                        }
                        builder.setPositiveButton("确定") { dialog, which ->
                            dialog.dismiss()
                            CommonUtil.callPhone(context, indexAbnormalBean.visitDetailBean.devicePhone)
                        }
                        builder.show()
                    }
                    // The map screen receives a HomeMemberList built from the patient id, name and
                    // imei of this visit.
                    holder.itemView.findViewById<TextView>(R.id.btn_location).setOnClickListener {
                        with(indexAbnormalBean) {
                            LocationMapActivity.launch(context!!,
                                HomeMemberList(
                                    patientId = visitDetailBean.patientId,
                                    realName = visitDetailBean.patientName,
                                    imei = visitDetailBean.imei))
                        }
                    }
                } catch (e: Exception) {
                    // When an exception is caught here, the TextView keeps whatever text the
                    // recycled view last showed.
                    e.printStackTrace()
                }
            }
            ItemType.VISIT_DOCTOR -> {
                val indexDoctorBean = list!![position] as VisitDetailDataBean.IndexDoctorBean
                // The synthetic accessors from layout_doctor_info resolve against holder.itemView
                // inside this block.
                with(holder.itemView) {
                    with(indexDoctorBean) {
                        img_avatar.loadImage(visitDetailBean.doctorPhoto, R.mipmap.ic_doctor_default)
                        tv_doctor_name.text = visitDetailBean.doctorName
                        tv_doctor_skill.text = visitDetailBean.advantage
                        tv_hospital_name.text = visitDetailBean.hospitalName
                        tv_doctor_department.text = visitDetailBean.departmentName
                        tv_doctor_post.text = visitDetailBean.position
                        btn_doctor.setOnClickListener {
                            with(indexDoctorBean) {
                                // The outer context is named explicitly, because inside
                                // with(holder.itemView) a plain `context` would resolve to the
                                // View's context. The doctor's name is passed as groupName.
                                ConsultationOnlineActivity.launch(this@VisitDetailsAdapter.context!!,
                                    SignListBean(
                                        groupId = visitDetailBean.groupId,
                                        groupName = visitDetailBean.doctorName,
                                        departmentName = visitDetailBean.departmentName,
                                        groupAdvantage = visitDetailBean.advantage,
                                        groupPhoto = visitDetailBean.doctorPhoto
                                    ))
                            }
                        }
                    }
                }
            }
            ItemType.VISIT_TARGET -> {
                val indexTargetFieldBean = list!![position] as VisitDetailDataBean.IndexTargetFieldBean
                holder.itemView.findViewById<TextView>(R.id.tv_visit_title).text = indexTargetFieldBean.visitTitle
                holder.itemView.findViewById<TextView>(R.id.tv_visit_time).text = indexTargetFieldBean.visitTime
                // The arrow icon and the data are reset on every bind so they match the expanded
                // state the flag starts with.
                holder.itemView.findViewById<ImageView>(R.id.img_right).setImageResource(R.mipmap.ic_up)
                holder.itemView.findViewById<BodyDataVisitView>(R.id.visit_body_data).visibility = View.VISIBLE
                holder.itemView.findViewById<BodyDataVisitView>(R.id.visit_body_data).setList(indexTargetFieldBean.visitTargetFieldList)
                holder.itemView.findViewById<BodyDataVisitView>(R.id.visit_body_data).notifyDataSetChanged()
                // isShow is a local that only this bind's listener captures. Every rebind starts a
                // fresh flag as true, so a collapsed card shows expanded again after it is
                // recycled.
                var isShow = true
                holder.itemView.findViewById<RelativeLayout>(R.id.btn_details).setOnClickListener {
                    if (isShow) {
                        holder.itemView.findViewById<BodyDataVisitView>(R.id.visit_body_data).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.img_right).setImageResource(R.mipmap.ic_down)
                    } else {
                        holder.itemView.findViewById<BodyDataVisitView>(R.id.visit_body_data).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.img_right).setImageResource(R.mipmap.ic_up)
                    }
                    // The flag is flipped after the views are updated, so the next click does the
                    // opposite.
                    isShow = !isShow
                }
            }
            ItemType.VISIT_MESSAGE -> {
                val indexDetailMessagesBean = list!![position] as VisitDetailDataBean.IndexDetailMessagesBean
                // A new nested adapter is created on every bind, and it throws if context is null.
                holder.itemView.findViewById<RecyclerView>(R.id.recycler_visit_message).adapter = VisitDetailMessageAdapter(context!!, indexDetailMessagesBean.visitDetails)
            }
            else -> {
            }
        }
    }

    // Builds "在{visitTime}对您{relation}{patientName}进行随访时发现", the sentence that goes before the
    // abnormal segment.
    private fun getStartText(indexAbnormalBean: VisitDetailDataBean.IndexAbnormalBean): String = "在" + indexAbnormalBean.visitDetailBean.visitTime + "对您" + indexAbnormalBean.visitDetailBean.relation + indexAbnormalBean.visitDetailBean.patientName + "进行随访时发现"

    // This is called twice during binding, once for the text and once for the span length, so both
    // calls must return the same string.
    private fun getAbnormalText(indexAbnormalBean: VisitDetailDataBean.IndexAbnormalBean): String = indexAbnormalBean.visitDetailBean.unusual + "项严重异常"

    // Inner only in form: the holder keeps no state of its own.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
