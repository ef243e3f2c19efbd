/*
 * Shows hospital entries in a RecyclerView, one row per entry inflated from a single layout and
 * filled with photo, name and description. Tapping a row hands that entry to the click callback.
 * The separator line is shown on every row except the last.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.home.bean.SignHospitalBean
import com.dorrara.ringing.widget.CircleImageView

class SignHospitalListAdapter(val context: Context, val list: MutableList<SignHospitalBean>?, private val clickItem:(SignHospitalBean)->Unit): RecyclerView.Adapter<SignHospitalListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder and the !!
        // there is not reached.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sign_hospital_recycler,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list!![position]
        // Passes the entry's photo value and a placeholder resource to loadImage for the round
        // image view.
        holder.itemView.findViewById<CircleImageView>(R.id.iv_hospital_photo).loadImage(data.photo,R.mipmap.ic_hospital_placeholder)
        holder.itemView.findViewById<TextView>(R.id.tv_hospital_name).text = data.hospitalName
        holder.itemView.findViewById<TextView>(R.id.tv_hospital_description).text = data.description
        // The listener captures the entry bound at this moment, and each rebind replaces it, so a
        // recycled row reports the entry it currently shows.
        holder.itemView.setOnClickListener {
            clickItem(data)
        }
        // Hide the divider under the last row
        holder.itemView.findViewById<View>(R.id.v_devider).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }
}
