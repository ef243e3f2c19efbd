/*
 * Lists hospital departments, showing one department name per row. Clicking a row passes its
 * SignHospitalDepartmentBean to clickItem. A divider view separates the rows and is hidden on the
 * last row.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.SignHospitalDepartmentBean

class SignHospitalDepartmentListAdapter(
    val context: Context,
    val list: List<SignHospitalDepartmentBean>?,
    private val clickItem: (SignHospitalDepartmentBean) -> Unit
) : RecyclerView.Adapter<SignHospitalDepartmentListAdapter.ViewHolder>() {
    /**
     * A null list gives zero rows, so the bind code's !! is only reached when the list exists.
     */
    override fun getItemCount() = if (list != null) list.size else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_sign_hospital_department_recycler, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position]

        holder.itemView.findViewById<TextView>(R.id.tv_department_name).text =
            info.departmentName
        // The listener is set again on each bind, so a recycled row reports the bean it currently
        // shows.
        holder.itemView.setOnClickListener {
            clickItem(info)
        }
        // The divider shows on every row except the last. With 4 departments, positions 0 to 2
        // show it and position 3 hides it.
        holder.itemView.findViewById<View>(R.id.v_devider).isVisible = position != itemCount -1
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
