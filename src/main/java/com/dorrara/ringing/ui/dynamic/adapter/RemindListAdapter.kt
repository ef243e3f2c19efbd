package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.dynamic.bean.RemindListBean
import com.dorrara.ringing.widget.CircleImageView

class RemindListAdapter (
    private val context: Context?,
    val list: MutableList<RemindListBean>?,
    val itemClick: (position: Int, messageId: String?) -> Unit,
) : RecyclerView.Adapter<RemindListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_remind_recycler, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is 0 when list is null, so
        // the non-null assertion holds here.
        val bean = list!![position]
        // 类型Logo
        holder.itemView.findViewById<CircleImageView>(R.id.img_remind_logo)
            .loadImage(bean.messageTypeLogo, R.mipmap.ic_remind_default)
        // 标题类型名称
        holder.itemView.findViewById<TextView>(R.id.tv_remind_title).text = bean.messageTypeName
        // 内容
        holder.itemView.findViewById<TextView>(R.id.tv_remind_content).text = bean.content
        // 发送时间
        holder.itemView.findViewById<TextView>(R.id.tv_remind_time).text = bean.gmtCreate
        // 是否已读 0为未读，1为已读
        holder.itemView.findViewById<View>(R.id.remind_new_message).visibility =
            if (bean.isRead == "1") View.GONE else View.VISIBLE
        // 是否异常，0：正常，1：异常
        holder.itemView.findViewById<ImageView>(R.id.ic_remind_abnormal).visibility =
            if (bean.isAbnormal == "1") View.VISIBLE else View.GONE
        // Only an unread item reacts to a click. It is marked read in the list first, then rebound
        // so its dot hides, then itemClick is called. A second click on it does nothing.
        holder.itemView.setOnClickListener {
            // 已经是已读状态不可刷新点击列表刷新未读消息个数
            if (bean.isRead == "1") return@setOnClickListener
            list!![position].isRead = "1"
            // 刷新列表消息状态
            notifyItemChanged(position)
            itemClick.invoke(position, bean.messageId)
        }
    }

    private fun getRemindType(bean: RemindListBean?) = when(bean?.messageType) {
        "1" -> "SOS"
        "2" -> "FALL跌倒"
        "3" -> "血压异常"
        "4" -> "心率异常"
        "5" -> "设备低电"
        "6" -> "步数完成目标"
        "10" -> "随访提醒"
        "11" -> "在线咨询提醒"
        "20" -> "康复提醒"
        else -> ""
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
