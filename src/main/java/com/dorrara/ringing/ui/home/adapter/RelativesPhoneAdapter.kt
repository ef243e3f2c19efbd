/*
 * Lists a relative's phone entries, one row each with phone, name and a type label. The edit
 * button navigates, through the generated RelativesPhoneFragmentDirections, to the
 * add-relative-phone destination with the entry's fields. The delete button only reports the row
 * position and familyNoId to the itemClick callback, so removing the entry and refreshing the list
 * are left to the caller.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.RelativesPhoneBean
import com.dorrara.ringing.ui.home.fragment.RelativesPhoneFragmentDirections

class RelativesPhoneAdapter(
    val context: Context?, val list: List<RelativesPhoneBean>?,
    private val itemClick: (Int, String) -> Unit
) : RecyclerView.Adapter<RelativesPhoneAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_relatives_phone_recycler, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list gives zero rows, so onBindViewHolder is never called and the !! below is never
     * reached with a null list.
     */
    override fun getItemCount() = if (list != null) list.size else 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_phone).text = info.phone
        holder.itemView.findViewById<TextView>(R.id.tv_nickname).text = info.name
        // The label shows only when dialFlag equals the string "1"; any other value, including
        // null, hides it.
        holder.itemView.findViewById<TextView>(R.id.tv_type).isVisible = info.dialFlag == "1"
        holder.itemView.findViewById<TextView>(R.id.btn_edit_phone).setOnClickListener {
            // The NavController is found from the clicked view's hierarchy. The arguments go in
            // this order: familyNoId, sequenceId, name, phone, dialFlag.
            it.findNavController().navigate(
                RelativesPhoneFragmentDirections.actionRelativePhoneToAddRelativePhone(
                    info.familyNoId,info.sequenceId,info.name,info.phone,info.dialFlag
                )
            )
        }
        holder.itemView.findViewById<TextView>(R.id.btn_delete_phone).setOnClickListener {
            // The position is the one captured when this row was bound.
            itemClick(position, info.familyNoId)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
