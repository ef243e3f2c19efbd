/*
 * Shows three fixed image-and-caption rows in a RecyclerView through an anonymous adapter created
 * in initView. The adapter keeps no list of its own: getItemCount and onBindViewHolder each call
 * data(), which builds a new list every time. Count and positions agree only because that list's
 * contents never change. Other screens open it through launch, which passes no extras.
 */
package com.dorrara.ringing.ui.mine.family

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.mine.bean.GetCardIdWayBean
import kotlinx.android.synthetic.main.activity_get_card_id_way.*
import kotlinx.android.synthetic.main.item_recycler_hospital_card_way.view.*

class GetCardIdWayActivity : BaseUiActivity() {

    override fun initView() {
        recyclerView.adapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself.
                return ViewHolder(
                        LayoutInflater.from(this@GetCardIdWayActivity).inflate(
                                R.layout.item_recycler_hospital_card_way,
                                parent,
                                false
                        )
                )
            }

            override fun getItemCount(): Int {
                return data().size
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // The position runs from 0 to 2, matching the size returned above.
                val bean = data()[position]
                with(holder) {
                    // The synthetic accessors look up img_way and tv_content inside this row's
                    // inflated layout.
                    itemView.run {
                        img_way.setImageResource(bean.imgRes)
                        tv_content.text = bean.content

                    }
                }

            }
        }
    }

    // Each bean pairs a mipmap image with its caption, and the order here is the display order.
    private fun data(): List<GetCardIdWayBean> = arrayListOf(
            GetCardIdWayBean(R.mipmap.bg_get_wat_1, "01-门诊缴费发票"),
            GetCardIdWayBean(R.mipmap.bg_get_wat_2, "02-自助机挂号单"),
            GetCardIdWayBean(R.mipmap.bg_get_wat_3, "03-窗口挂号单")
    )

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_get_card_id_way
    }

    override fun getToolbarTitle(): String? {
        return "获取就诊卡号方法"
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, GetCardIdWayActivity::class.java))
        }
    }
}
