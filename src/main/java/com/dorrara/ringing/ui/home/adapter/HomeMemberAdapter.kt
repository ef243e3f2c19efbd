/*
 * Shows the home screen's family members as rows with an avatar and a name, taking the list and
 * the chosen index from its owner. Clicking a row scrolls the attached RecyclerView toward it.
 * When the row differs from choosePosition, the click also redraws every row. resetData and
 * setPosition only store values, so the caller must notify the adapter afterwards for the change
 * to show.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.mine.family.AddFamilyActivity
import kotlinx.android.synthetic.main.item_home_family_member_recycler.view.*

/**
 * desc   : 首页 家庭成员 适配器
 */
class HomeMemberAdapter(
        private val context: Context?,
        var list: List<HomeMemberList>?,
        private val itemClick: (index: Int, info: HomeMemberList) -> Unit
)
    : RecyclerView.Adapter<HomeMemberAdapter.ViewHolder>() {

    // Index of the chosen member, compared with the clicked position to decide whether to redraw.
    private var choosePosition = 0

    /***
     * 避免在计算RecyclerView布局时开启滚动和scrollToPosition
     */
    private var parentRecycler: RecyclerView? = null

    // Keeps the RecyclerView so click handlers can scroll it. Clicks dereference it with !!, so
    // they rely on this having run.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.parentRecycler = recyclerView
    }

    override fun getItemViewType(position: Int): Int {
        return ItemType.CONTENT
    }

    fun resetData(pos: Int, list: List<HomeMemberList>?) {
        choosePosition = pos
        this.list = list
    }

    fun setPosition(pos: Int) {
        this.choosePosition = pos
    }

    object ItemType {
        const val ADD = 0
        const val CONTENT = 1
    }

    // A null list counts as zero rows, so no bind happens and the list!! in onBindViewHolder is
    // not reached.
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == ItemType.ADD) {
            holder.itemView.setOnClickListener { context?.let { AddFamilyActivity.launch(it) } }
        } else {
            val info = list!![position]
            holder.itemView.tv_member_name.text = info.realName

            holder.itemView.img_avatar.loadImage(info.photo, R.mipmap.ic_home_avatar_default)

            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The scroll is skipped while RecyclerView is computing layout.
                    // adapterPosition gives the row's current place, which can differ from the
                    // position captured at bind time.
                    if (!parentRecycler!!.isComputingLayout) {
                        parentRecycler!!.smoothScrollToPosition(holder.adapterPosition)
                    }

                    // Clicking the row at choosePosition ends here without a full redraw.
                    if (choosePosition == position) {
                        return
                    }
                    notifyDataSetChanged()
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == ItemType.ADD) {
            ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_home_family_member_no, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_home_family_member_recycler, parent, false))
        }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
