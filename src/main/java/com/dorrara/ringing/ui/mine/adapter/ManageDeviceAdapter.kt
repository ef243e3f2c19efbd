/*
 * Shows one row per AllServiceBean, with a name, card number and bound-device count, and each row
 * can unfold its own device list, with at most one row unfolded at a time. The single index
 * mSelectPos decides which row is unfolded: binding reads it, the row button toggles it and then
 * rebinds every row, and the caller can set it through setPosition. When a device inside the
 * unfolded list is tapped, itemClick receives the tap type, mSelectPos, the row's patientId and
 * the Device.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.mine.bean.AllServiceBean
import com.dorrara.ringing.ui.mine.bean.Device
import com.dorrara.ringing.widget.view.ManageExplainLinearLayout
import kotlinx.android.synthetic.main.item_manage_explain.view.*

class ManageDeviceAdapter(val context: Context, private val list: List<AllServiceBean>?, internal val itemClick: (Int, Int, String, Device) -> Unit) : RecyclerView.Adapter<ViewHolder>() {
    // Holds -1 when no row is unfolded, or else the adapter position of the one unfolded row; the
    // device-tap callback also passes it on as the row index.
    internal var mSelectPos = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_manage_explain, parent, false)
        return ViewHolder(view)
    }

    // A null list gives zero rows, so onBindViewHolder's list!! is only reached when the list
    // exists.
    override fun getItemCount() = list?.size ?: 0

    // Only stores the index and does not notify, so the caller must refresh the adapter before the
    // change shows.
    fun setPosition(pos: Int) {
        mSelectPos = pos
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val info = list!![position]
        holder.itemView.tv_user_name.text = info.realName
        holder.itemView.tv_user_id.text = info.cardNo
        holder.itemView.tv_bind_device_number.text = "已绑定${info.deviceQuantity}台设备"
        // Holders are reused across rows, so the device list is replaced and refreshed on every
        // bind rather than only when the holder is created.
        holder.itemView.li_manage_item.setData(info.deviceList)
        holder.itemView.li_manage_item.notifyDataSetChanged()
        holder.itemView.li_manage_item.setOnItemClickListener(object : ManageExplainLinearLayout.onItemClickListener {
            override fun onItemClick(type: Int, bean: Device?) {
                // The device list is only visible while this row is unfolded, so at tap time
                // mSelectPos equals this row's position.
                itemClick(type, mSelectPos, info.patientId, bean!!)
            }
        })
        // Example: with mSelectPos = 2, row 2 gets the down arrow, a visible device list and blue
        // count text, while every other row gets the right arrow, a hidden list and grey text.
        if (mSelectPos == position) {
            holder.itemView.img_right.setImageResource(R.mipmap.ic_down)
            holder.itemView.li_manage_item.visibility = View.VISIBLE
            holder.itemView.tv_bind_device_number.setTextColor(ContextCompat.getColor(context, R.color.color_108EE9))
        } else {
            holder.itemView.img_right.setImageResource(R.mipmap.arrow_right)
            holder.itemView.li_manage_item.visibility = View.GONE
            holder.itemView.tv_bind_device_number.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        }
        // Expands or collapses this item's device list; items without devices don't expand
        holder.itemView.btn_item_click.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (info.deviceList.isNullOrEmpty()) {
                    return
                }
                // Tapping the unfolded row sets -1 and folds it, while tapping another row moves
                // the selection there and folds the old row.
                if (mSelectPos == position) {
                    mSelectPos = -1
                } else {
                    mSelectPos = position
                }
                // A full refresh is needed because the row that was unfolded before must also be
                // rebound to fold it.
                notifyDataSetChanged()
            }
        })

    }

}
