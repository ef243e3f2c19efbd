/*
 * Feeds a RecyclerView with one row per daily aim, followed by a single footer row holding week
 * and month report buttons. getItemCount adds one for the footer, and getItemViewType marks the
 * position equal to the list size as that footer. onBindViewHolder uses the type to do one of two
 * things: fill an aim row and pass its bean to itemClick on tap, or wire the report buttons to
 * show a toast.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.home.bean.DailyAimsBean

class DailyAimsAdapter(
        val context: Context,
        private val list: List<DailyAimsBean>?,
       internal val itemClick: (DailyAimsBean) -> Unit
) : RecyclerView.Adapter<DailyAimsAdapter.ViewHolder>() {

    // The position after the last aim holds the report footer
    override fun getItemViewType(position: Int): Int {
        // With a null list the only row is the footer.
        return when (position) {
            // Example: with three aims, positions 0 to 2 are content rows and position 3 is the
            // footer.
            list?.size ?: 0 -> ItemType.FOOT
            else -> ItemType.CONTENT
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHolder {
        return when (viewType) {
            ItemType.FOOT -> ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_daily_foot, parent, false)
            )

            else -> ViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_daily_aims, parent, false)
            )
        }
    }

    override fun getItemCount() = (list?.size ?: 0) + 1
    override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
    ) {
        when (getItemViewType(position)) {
            ItemType.CONTENT -> {
                val info = list?.get(position)

                with(holder.itemView) {
                    findViewById<ImageView>(R.id.iv_logo).loadImage(info?.aimLogo)
                    findViewById<TextView>(R.id.tv_daily_title).text = info?.aimTypeName ?: ""
                    // bufferData builds the text as a two-character prefix, then the value, then
                    // the unit. That is why the span from 2 to value length plus 2 colours only
                    // the value black. For aimValue "8000" and unit "步", the text "目标8000步" is
                    // black on indexes 2 to 6.
                    findViewById<TextView>(R.id.tv_daily_content).text =
                            SpannableStringBuilder(bufferData(info)).apply {
                                setSpan(
                                        ForegroundColorSpan(Color.BLACK),
                                        2, (info?.aimValue ?: "0").length + 2,
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }.let {

                                // Aims whose type is "2" show an empty line instead. A missing
                                // type is treated as "0" and keeps the text.
                                when (info?.aimType ?: "0") {
                                    "2" -> ""
                                    else -> it
                                }
                            }
                }

                holder.itemView.setOnClickListener {
                    itemClick(info!!)
                }
            }
            ItemType.FOOT -> with(holder.itemView) {
                findViewById<TextView>(R.id.btn_week_report).setOnClickListener {
                    CustomToast(MyApplication.application,"敬请期待！！！").show()
                }
                findViewById<TextView>(R.id.btn_month_report).setOnClickListener {
                    CustomToast(MyApplication.application,"敬请期待！！！").show()
                }
            }
        }
    }


    /**
     * A missing value falls back to "0" and a missing unit to an empty string. This keeps the span
     * end used above within the text, as in "目标0" with end index 3.
     */
    private fun bufferData(info: DailyAimsBean?): String {
        return StringBuffer()
                .append("目标")
                .append(info?.aimValue ?: "0")
                .append(info?.aimUnit ?: "")
                .toString()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    object ItemType {
        const val CONTENT = 0
        const val FOOT = 1
    }
}
