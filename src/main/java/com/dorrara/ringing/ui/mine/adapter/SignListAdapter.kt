/*
 * Shows the sign-up services as a single-choice list with name and price, and passes the tapped
 * service to itemClick. The selection is kept two ways: chosen holds the adapter position, and
 * itemView, price and imgChoose hold the views of the row drawn as selected. Binding restyles
 * every row from chosen and keeps those cached views pointing at the row that shows it. A tap
 * restyles the new row directly and puts the cached old row back to the plain style, without
 * calling notifyDataSetChanged. Nothing is selected until the first tap, because chosen starts at
 * -1 and the caches start null.
 */
package com.dorrara.ringing.ui.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.mine.bean.SignServiceListBean

class SignListAdapter(
    val context: Context,
    private val list: List<SignServiceListBean>?,
    private val itemClick: (service:SignServiceListBean) -> Unit
) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * The root, price text and check image of the row drawn as selected, or null when no visible
     * row shows the chosen service.
     */
    private var itemView: View? = null
    private var imgChoose: ImageView? = null
    private var price: TextView? = null
    /**
     * Holds -1 while nothing is chosen, which matches no position, so every row binds in the plain
     * style.
     */
    private var chosen = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_sign_recycler, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so this is only reached when list is set.
        var info = list!![position]

        holder.itemView.findViewById<TextView>(R.id.tv_sign_title).setText(info.serviceName)
        holder.itemView.findViewById<TextView>(R.id.tv_sign_money)
            .setText("￥" + info.price)
        // A recycled view shows the chosen style only for the chosen service.
        val isChosen = position == chosen
        holder.itemView.background = ContextCompat.getDrawable(context, if (isChosen) R.drawable.bg_sign_list_choose else R.drawable.bg_sign_list_unchoose)
        holder.itemView.findViewById<TextView>(R.id.tv_sign_money).background =
            ContextCompat.getDrawable(context, if (isChosen) R.drawable.btn_origin_circle else R.drawable.btn_blue_circle_1)
        holder.itemView.findViewById<TextView>(R.id.tv_sign_money)
            .setTextColor(ContextCompat.getColor(context, if (isChosen) R.color.white else R.color.color_108EE9))
        holder.itemView.findViewById<ImageView>(R.id.img_choose).visibility = if (isChosen) View.VISIBLE else View.GONE
        // Keeps the caches in step with recycling: a holder showing the chosen item becomes the
        // cached row. A cached holder rebound to another item is dropped, so a later tap does not
        // reset an unrelated row.
        if (isChosen) {
            itemView = holder.itemView
            price = holder.itemView.findViewById(R.id.tv_sign_money)
            imgChoose = holder.itemView.findViewById(R.id.img_choose)
        } else if (itemView == holder.itemView) {
            itemView = null; price = null; imgChoose = null
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Highlight the tapped item and reset the previously selected one
                if (itemView != null) {
                    // A second tap on the row already selected returns here, so itemClick is not
                    // fired again for the same service.
                    if (holder.itemView == itemView) {
                        return
                    }
                }
                holder.itemView.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_sign_list_choose)

                if (itemView != null) {
                    itemView!!.background =
                        ContextCompat.getDrawable(context, R.drawable.bg_sign_list_unchoose)
                }
                itemView = holder.itemView
                // Stores the position captured at bind time, so that after scrolling, a rebind of
                // that position redraws it as chosen.
                chosen = position

                holder.itemView.findViewById<TextView>(R.id.tv_sign_money).background =
                    ContextCompat.getDrawable(context, R.drawable.btn_origin_circle)
                holder.itemView.findViewById<TextView>(R.id.tv_sign_money)
                    .setTextColor(ContextCompat.getColor(context, R.color.white))

                // price is null only on the first tap. For example, tapping row 2 and then row 5
                // gives row 2's price its blue background and text colour back.
                if (price != null) {
                    price!!.background =
                        ContextCompat.getDrawable(context, R.drawable.btn_blue_circle_1)
                    price!!.setTextColor(ContextCompat.getColor(context, R.color.color_108EE9))
                }
                price = holder.itemView.findViewById<TextView>(R.id.tv_sign_money)

                holder.itemView.findViewById<ImageView>(R.id.img_choose).visibility = View.VISIBLE
                if (imgChoose != null) {
                    imgChoose!!.visibility = View.GONE
                }
                imgChoose = holder.itemView.findViewById<ImageView>(R.id.img_choose)

            // Runs after all restyling, once for each change of selection.
            itemClick.invoke(info)
            }
        })
    }
}
