/*
 * Lists case entries as text rows and marks chosen ones with a trailing icon. A tap flips the
 * entry's isChoose flag in the data list. It then passes the adapter, position and bean to the
 * caller's callback. The adapter never calls notify itself, so the callback must refresh the row
 * for the icon to change.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.mine.bean.CaseBean
import kotlinx.android.synthetic.main.item_recycler_case.view.*

class CaseRecyclerAdapter(val context: Context?, var data: List<CaseBean>?, private val itemClick: (adapter: CaseRecyclerAdapter, position: Int, oldBean: CaseBean) -> Unit) : RecyclerView.Adapter<CaseRecyclerAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // One drawable is shared by every chosen row. setCompoundDrawables uses the drawable's own
    // bounds, so they are set from its minimum size on each bind.
    private val drawable: Drawable by lazy { context!!.getDrawable(R.mipmap.ic_choose_case) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_case, parent, false))
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data!![position]
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        holder.itemView.tv_content.text = bean.content
        holder.itemView.tv_content.setCompoundDrawables(null, null, if (bean.isChoose) drawable else null, null)
        holder.itemView.setOnClickListener {
            // While data is unchanged since binding, bean is this same object, so the callback
            // receives it already toggled.
            data!![position].isChoose = !bean.isChoose
            itemClick(this, position, bean)
        }
    }

}
