/*
 * Lists phone numbers with their remarks. Each row has a set-default button that is selected when
 * isVisitPhone equals 1. Pressing the button passes that button and the row's phone number to the
 * callback. The adapter itself changes neither the list nor any button's selection after binding.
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
import com.dorrara.ringing.ui.home.bean.VisitPhoneBean

class VisitPhoneAdapter(val context: Context,var list: MutableList<VisitPhoneBean>?,val clickItem:(ImageButton,phone:String)->Unit): RecyclerView.Adapter<VisitPhoneAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_visit_phone_recycler,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the !! in onBindViewHolder is not reached.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_phone).text = bean.phone
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.phoneRemark
        // isVisitPhone is compared as an integer: 1 selects the button, while 0 or any other value
        // leaves it unselected.
        holder.itemView.findViewById<ImageButton>(R.id.btn_set_default).isSelected = bean.isVisitPhone == 1
        // Only the button responds, not the whole row. The callback receives the button so it can
        // change that button's state itself.
        holder.itemView.findViewById<ImageButton>(R.id.btn_set_default).setOnClickListener {
            clickItem(holder.itemView.findViewById<ImageButton>(R.id.btn_set_default),bean.phone)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
