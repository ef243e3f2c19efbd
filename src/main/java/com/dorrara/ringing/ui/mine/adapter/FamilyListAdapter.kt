/*
 * Binds family-member entries to rows showing avatar, name, card number and relation, and hands
 * the tapped bean to the caller on click. The relation label gets one background and text color
 * when it equals "本人" (self), and a shared alternate style for any other value. A fromType of 1
 * also shows a service status line colored by status; any other fromType hides that line. list is
 * read with !! on bind, but a null list yields zero items, so bind is never reached then.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.mine.bean.FamilyBean
import kotlinx.android.synthetic.main.item_recycler_family.view.*

class FamilyListAdapter(val context: Context, private val list: List<FamilyBean>?, private val fromType: Int, private val itemClick: (item: FamilyBean) -> Unit) : RecyclerView.Adapter<FamilyListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_family,parent, false))
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list!![position].apply {
            // The default avatar resource is passed as the second argument alongside photo.
            holder.itemView.civ_header.loadImage(photo, R.mipmap.icon_avatar_defalt)
            holder.itemView.tv_name.text = realName
            holder.itemView.tv_cid.text = cardNo
            holder.itemView.tv_person_type.text = relation
            holder.itemView.tv_person_type.background = when(relation){
                "本人" -> ContextCompat.getDrawable(context, R.drawable.bg_family_list_1)
                else -> ContextCompat.getDrawable(context, R.drawable.bg_family_list_2)
            }
            holder.itemView.tv_person_type.setTextColor(getTextColor(this.relation))
            if (fromType == 1) {
                holder.itemView.tv_status.visibility = View.VISIBLE
                // Codes 1, 2 and 3 map to pending, signed and expired labels; any other code
                // leaves the text empty. Only signed (2) uses the FF7032 color, and every other
                // code uses 999999.
                holder.itemView.tv_status.text = when (serviceStatus) {
                    1 -> "待签约"
                    2 -> "已签约"
                    3 -> "已到期"
                    else -> ""
                }
                holder.itemView.tv_status.setTextColor(if (serviceStatus == 2) ContextCompat.getColor(context, R.color.color_FF7032) else ContextCompat.getColor(context, R.color.color_999999))
            } else {
                // fromType is fixed for the adapter, so either every row shows the status or none
                // does.
                holder.itemView.tv_status.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                itemClick(this)
            }
        }
    }

    // This uses the same "本人" test as the background choice above, so the label's text color and
    // background always switch together.
    private fun getTextColor(relation: String): Int{
        return when(relation){
            "本人" -> ContextCompat.getColor(context, R.color.color_108EE9)
            else -> ContextCompat.getColor(context, R.color.color_FF7032)
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
