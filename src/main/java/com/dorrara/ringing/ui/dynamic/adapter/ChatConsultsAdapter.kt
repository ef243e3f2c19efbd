/*
 * Binds a nullable list of ChildData consult entries to item_dynamic_answer_recycler rows and
 * fills six text views per row from the entry's fields. Each row tap hands that row's entry to the
 * itemClick callback. A null list yields zero rows. The adapter only reads the list, so changes to
 * the backing data show only after the caller notifies or rebuilds the adapter.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.dynamic.bean.ChildData

class ChatConsultsAdapter (
    val context: Context,
    private val list: List<ChildData>?,
    val itemClick:(ChildData)->Unit
)  : RecyclerView.Adapter<ChatConsultsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatConsultsAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_dynamic_answer_recycler,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Returning 0 for a null list means onBindViewHolder is never called then, so its list!!
        // cannot fail on null.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ChatConsultsAdapter.ViewHolder, pos: Int) {
        val data = list!![pos]
        // Each bind looks views up by id because ViewHolder caches none of them.
        holder.itemView.findViewById<TextView>(R.id.tv_illness_state).text = data.title
        holder.itemView.findViewById<TextView>(R.id.tv_answer_content).text = data.description
        holder.itemView.findViewById<TextView>(R.id.tv_doctor_name).text = data.toGroupName
        holder.itemView.findViewById<TextView>(R.id.tv_doctor_department).text = data.departmentName
        holder.itemView.findViewById<TextView>(R.id.tv_doctor_post).text = data.position
        holder.itemView.findViewById<TextView>(R.id.tv_service_time).text = data.gmtCreate
        // The listener is set again on every bind, so a recycled row reports the entry at its
        // current position and not an earlier one.
        holder.itemView.setOnClickListener {
            itemClick(data)
        }
    }

    /**
     * Holds only the row view; binding works on itemView directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
