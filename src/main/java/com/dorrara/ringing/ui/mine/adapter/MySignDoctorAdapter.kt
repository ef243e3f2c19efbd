/*
 * Lists signed doctor groups from SignListBean entries, filling each row with the group photo,
 * name, department, position, advantage text and a status label. A null list shows no rows, and
 * the row button opens ConsultationOnlineActivity for that row's bean.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.mine.bean.SignListBean
import kotlinx.android.synthetic.main.item_my_sign_doctor.view.*

class MySignDoctorAdapter(val context: Context, private val list: List<SignListBean>?) : RecyclerView.Adapter<MySignDoctorAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_sign_doctor, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list!![position]

        // Loads groupPhoto into the avatar through the loadImage extension, passing
        // R.mipmap.doctor_n as its second argument.
        holder.itemView.img_avatar.loadImage(bean.groupPhoto, R.mipmap.doctor_n)
        holder.itemView.tv_doctor_name.text = bean.groupName
        holder.itemView.tv_doctor_department.text = bean.departmentName
        holder.itemView.tv_doctor_post.text = bean.position
        // The status label is shown only when serviceStatus is exactly 3, and any other value
        // hides it.
        holder.itemView.tv_service_status.visibility = if (bean.serviceStatus == 3) View.VISIBLE else View.GONE
        // A null or empty position hides its text view instead of leaving a blank line.
        holder.itemView.tv_doctor_post.visibility = if (bean.position.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.tv_doctor_skill.text = bean.groupAdvantage
        // The listener is set again on each bind, so a reused holder opens the bean of the row it
        // now shows.
        holder.itemView.btn_doctor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ConsultationOnlineActivity.launch(context, bean)
            }
        })

    }

    // A plain holder with no cached views, because rows reach their child views through itemView.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
