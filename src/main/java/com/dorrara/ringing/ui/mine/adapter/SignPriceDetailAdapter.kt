/*
 * Lists the goods in a service's price detail, one row per Goods, with its name and a fixed
 * quantity. Only goods of type 1 show a validity period, built from their start and end
 * timestamps. Every other type hides that text but keeps its space.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.mine.bean.Goods

import java.text.SimpleDateFormat

class SignPriceDetailAdapter(val context: Context, val list: List<Goods>?) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.item_sign_service_detail_recycler, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var info = list!![position]

        holder.itemView.findViewById<TextView>(R.id.tv_service_name).text = info.goodsName
        // The quantity is always shown as one, whatever the Goods holds.
        holder.itemView.findViewById<TextView>(R.id.tv_service_number).text = "X 1"
        if (info.goodsType == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_service_time).visibility = View.VISIBLE
            // Both values are converted with toLong and formatted as epoch milliseconds in the
            // device's default time zone, then joined with "至" ("to").
            holder.itemView.findViewById<TextView>(R.id.tv_service_time).text =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(info.startDate.toLong()) +
                        "至" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(info.endDate.toLong())

        } else {
            // Visibility is set on both branches because a recycled row may last have shown a type
            // 1 item. INVISIBLE keeps the row height unchanged.
            holder.itemView.findViewById<TextView>(R.id.tv_service_time).visibility = View.INVISIBLE
        }
    }
}
