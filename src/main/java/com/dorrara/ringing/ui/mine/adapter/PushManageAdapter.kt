/*
 * Lists push message types, each row with a toggle button whose selected state mirrors pushEnable
 * == 1. A tap flips the button, writes 1 or 0 back into the list's own bean and then passes the
 * button and the bean to itemClick, so the caller gets the new value.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.mine.bean.PushManageBean
import kotlinx.android.synthetic.main.item_push_manage_recycler.view.*

class PushManageAdapter(private val context: Context?, private val list: List<PushManageBean>?, internal val itemClick: (ImageButton, PushManageBean) -> Unit) : RecyclerView.Adapter<PushManageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_push_manage_recycler, parent, false)
        return ViewHolder(view)
    }

    // A null list gives zero rows, so the list!! in onBindViewHolder is only reached when the list
    // exists.
    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val element = list!![position]
        holder.itemView.tv_push_title.text = element.messageName
        // Only the value 1 counts as enabled, and 0 or any other value shows the button
        // unselected.
        holder.itemView.btn_push_status.isSelected = element.pushEnable == 1
        holder.itemView.btn_push_status.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The state is flipped first and pushEnable is then read from it, so a bean with 1
                // becomes 0 after one tap.
                v.isSelected = !v.isSelected
                element.pushEnable = if (v.isSelected) 1 else 0
                itemClick(v as ImageButton, element)
            }
        })

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
