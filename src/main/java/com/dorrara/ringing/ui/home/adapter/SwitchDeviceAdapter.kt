/*
 * Lists the user's devices and lets one be chosen. While binding, the row whose isDefault is "1"
 * shows a check mark, and that mark's view is kept in clickView. Tapping another row hides the old
 * mark, shows the new one and passes the device's imei and id to the callback. clickView is the
 * only state the rows share, and it is updated both in onBindViewHolder and in the click listener.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.DeviceBean

class SwitchDeviceAdapter(val context: Context,var data: MutableList<DeviceBean>?,private val itemClick: (imei:String,id:String)->Unit): RecyclerView.Adapter<SwitchDeviceAdapter.ViewHolder>() {

    // Check mark of the currently selected device
    private var clickView :ImageButton?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_switch_device_recycler,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_device_name).text = bean.deviceName
        holder.itemView.findViewById<TextView>(R.id.tv_device_phone).text = bean.devicePhone
        // isDefault is compared as a string, so "1" shows the mark and any other value, including
        // null, hides it.
        holder.itemView.findViewById<ImageButton>(R.id.img_switch).visibility = if (bean.isDefault == "1") View.VISIBLE else View.GONE
        if (bean.isDefault == "1") clickView = holder.itemView.findViewById<ImageButton>(R.id.img_switch)

        holder.itemView.setOnClickListener {
            // Tapping the row that already carries the mark returns early, so the callback fires
            // only when the choice changes.
            if (clickView == holder.itemView.findViewById<ImageButton>(R.id.img_switch)) return@setOnClickListener
            // Hiding the old mark before recording the new one leaves only one mark visible among
            // the bound rows.
            clickView?.visibility = View.GONE
            holder.itemView.findViewById<ImageButton>(R.id.img_switch).visibility = View.VISIBLE
            clickView = holder.itemView.findViewById<ImageButton>(R.id.img_switch)
            // Only the views change here, and no bean's isDefault is updated. A later rebind marks
            // rows from the list data again.
            itemClick.invoke(bean.imei,bean.id)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
