/*
 * Shows Visit entries in layout_my_visit rows, with each row styled by its status. Completed rows
 * show a health icon and a summary sentence; other rows show the tv_new badge and the visit time.
 * A tap either goes to itemClick or opens the visit form in WebViewActivity, and the same status
 * test drives both the look and the tap route.
 */
package com.dorrara.ringing.ui.dynamic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.web.WebViewActivity

class MyVisitAdapter(
    val context: Context,
    private val list: MutableList<Visit>?,
    val itemClick:(Visit)->Unit
) : RecyclerView.Adapter<MyVisitAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_my_visit,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // list!! relies on getItemCount reporting 0 for a null list.
        val visit = list!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_visit_title).text = visit.schemeName
        if (visit.status == "10"){//已完成状态
            // Both branches set the visibility of img_vis_ic and tv_new, so a recycled row never
            // keeps views from the other state.
            holder.itemView.findViewById<ImageView>(R.id.img_vis_ic).visibility = View.VISIBLE
            // An isNormal of "1" picks ic_body_good; any other value, including null, picks
            // ic_body_abnormal.
            holder.itemView.findViewById<ImageView>(R.id.img_vis_ic).setImageResource(if (visit.isNormal == "1")R.mipmap.ic_body_good else R.mipmap.ic_body_abnormal)
            holder.itemView.findViewById<TextView>(R.id.tv_new).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_visit_content).text = "在您的"+visit.relation+visit.patientName+"\n已完成"+visit.schemeName
        }else{
            holder.itemView.findViewById<ImageView>(R.id.img_vis_ic).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_new).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_visit_content).text = visit.visitTime
        }
        holder.itemView.setOnClickListener {
            // Completed visits, and visits with a null or empty visitFormUrl, go to itemClick.
            // Only a non-completed visit with a URL opens the web view; for example, status "10"
            // with a URL still goes to itemClick.
            if (visit.status == "10" || visit.visitFormUrl.isNullOrEmpty()){
                itemClick(visit)
            }else{
                WebViewActivity.launch(context, visit.visitFormUrl)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
