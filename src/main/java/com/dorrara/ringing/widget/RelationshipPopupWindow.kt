/*
 * Shows a dropdown list of relationship strings from DataUtlis.getRelationshipData() and passes
 * the tapped string to itemClick. Construction inflates the layout, attaches an inline
 * RecyclerView adapter over that list and then configures the window, so showPopupWindow can be
 * called right after creating it.
 */
package com.dorrara.ringing.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.utils.DataUtlis
import kotlinx.android.synthetic.main.item_string_layout.view.*

class RelationshipPopupWindow(context: Context?, itemClick: (String) -> Unit) : PopupWindow(context) {

    private lateinit var mLayoutView: View

    private lateinit var recyclerView: RecyclerView

    private var list: List<String>? = null

    init {
        initPopWindow(context,itemClick)
    }

    fun initPopWindow(context: Context?, itemClick: (String) -> Unit) {
        mLayoutView = LayoutInflater.from(context).inflate(R.layout.pop_relationship_layout, null)
        recyclerView = mLayoutView.findViewById(R.id.recycler_relation)
        list = DataUtlis.getRelationshipData()
        recyclerView.adapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_string_layout, parent, false))
            }

            // A null list yields zero rows, so binding never reaches the empty-string fallbacks
            // below.
            override fun getItemCount() = list?.size ?: 0

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                holder.itemView.text.text = list?.get(position) ?: ""
                // The listener captures the position at bind time and reports that row's string;
                // it does not close the window.
                holder.itemView.setOnClickListener {
                    val data = list?.get(position) ?: ""
                    itemClick(data)
                }
            }

        }

        this.setWindow()
    }

    private fun setWindow() {
        this.contentView = mLayoutView
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        this.setBackgroundDrawable(ColorDrawable(0x00000000))

        this.isTouchable = true
        // Focusable together with outside-touchable lets a tap outside the window or the back key
        // dismiss it.
        this.isFocusable = true
        this.isOutsideTouchable = true
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Anchors the window below the anchor view's bottom-left corner, shifted right by x pixels.
    fun showPopupWindow(view: View, x: Int = 0) {
        this.showAsDropDown(view, x, 0)
    }
}
