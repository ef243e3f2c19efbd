/*
 * Shows the list of doctors that can be signed with, one row each with a photo, the doctor's name
 * and position, and the doctor's strengths. Clicking anywhere on a row passes that row's
 * SignDoctorData to the clickItem callback.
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
import com.dorrara.ringing.ui.home.bean.SignDoctorData
import com.dorrara.ringing.widget.CircleImageView

class SignDoctorListAdapter(
    val context: Context, val list: List<SignDoctorData>?,
    private val clickItem: (SignDoctorData) -> Unit
) : RecyclerView.Adapter<SignDoctorListAdapter.ViewHolder>() {
    /**
     * A null list gives zero rows, so the bind code's !! is only reached when the list exists.
     */
    override fun getItemCount() = if (list != null) list.size else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_sign_doctor_recycler, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position]
        // Passes groupPhoto and the doctor_n mipmap resource to the project's loadImage extension.
        holder.itemView.findViewById<CircleImageView>(R.id.iv_doctor_photo).loadImage(info.groupPhoto,R.mipmap.doctor_n)
        holder.itemView.findViewById<TextView>(R.id.tv_doctor_name).text = "${info.groupName} ${info.position}"
        // The label "擅长：" (good at) is put before the doctor's groupAdvantage text.
        holder.itemView.findViewById<TextView>(R.id.tv_doctor_content).text = "擅长： ${info.groupAdvantage}"
        // The listener is set again on each bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            clickItem(info)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
