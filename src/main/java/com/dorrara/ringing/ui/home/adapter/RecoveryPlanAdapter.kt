/*
 * Feeds a RecyclerView with one header row followed by one row per recovery-plan stage.
 * getItemViewType maps position 0 to the header and every later position to a content row, and
 * getItemCount adds one to the list size to make room for it, so content position p reads list[p -
 * 1]. The header shows mUnfinishedTotal as styled HTML text. Each content row hands its stage's
 * projects to a RecoveryPlanView and forwards that view's item clicks to the itemClick lambda
 * given in the constructor. Both list and mUnfinishedTotal are read at bind time.
 */
package com.dorrara.ringing.ui.home.adapter

import android.app.Activity
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.ProjectBean
import com.dorrara.ringing.ui.home.bean.RecurePlanResponse
import com.dorrara.ringing.widget.view.RecoveryPlanView

class RecoveryPlanAdapter(
    val context: Context,
    var list: List<RecurePlanResponse>?,
    var mUnfinishedTotal: Int,
    private val itemClick: (target: ProjectBean?) -> Unit
) : RecyclerView.Adapter<RecoveryPlanAdapter.ViewHolder>() {

    /**
     * View-type constants shared by getItemViewType, which picks them, and onCreateViewHolder,
     * which inflates a layout for them.
     */
    object ItemType {
        const val HEAD = 0          //头部提示视图，位于康复计划列表之前
        const val CONTENT = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than HEAD gets the content layout.
        return when (viewType) {
            ItemType.HEAD -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recovery_plan, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_recovery_plan_recycler, parent, false)
                ViewHolder(view)
            }
        }
    }

    /**
     * There is always at least one row: a null or empty list gives a count of 1, the header alone,
     * and 3 stages give 4.
     */
    override fun getItemCount() = 1 + (list?.size ?: 0)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ItemType.HEAD -> {
                // The count is embedded in HTML markup so that Html.fromHtml can turn the number
                // into enlarged, coloured text within the sentence.
                val hint = "您还有<font size='36px' color = '#FF7032'><big>${mUnfinishedTotal}项</big></font>" +
                        "未完成，继续加油！"
                val tvNumber = holder.itemView.findViewById<TextView>(R.id.tv_recovery_hint)
                tvNumber.text = Html.fromHtml(hint)
            }
            ItemType.CONTENT -> {
                // Offset by one because the header takes position 0, so position 1 reads list[0].
                val source = list?.get(position - 1)
                //康复阶段
                val tvPlanTitle = holder.itemView.findViewById<TextView>(R.id.tv_plan_title)
                // A missing stage or stageDay becomes an empty string, so the title can end up as
                // a single space.
                tvPlanTitle.text = "${source?.stage ?: ""} ${source?.stageDay ?: ""}"
                //康复阶段项目列表
                val recoveryPlanView =
                    holder.itemView.findViewById<RecoveryPlanView>(R.id.item_plan)
                // Null projects become an empty list, so a recycled row is given an empty list
                // rather than keeping the previous stage's projects.
                val projects = source?.projects ?: arrayListOf()
                recoveryPlanView.setList(projects)
                // The context is cast to Activity, so this adapter must be built with an Activity
                // context.
                holder.itemView.findViewById<RecoveryPlanView>(R.id.item_plan)
                    .setContext(context = context as Activity)
                // Runs after setList and setContext, so the refresh sees the new projects and
                // context.
                holder.itemView.findViewById<RecoveryPlanView>(R.id.item_plan)
                    .notifyDataSetChanged()
                // The listener is set again on every bind, so clicks always go to the
                // constructor's itemClick.
                holder.itemView.findViewById<RecoveryPlanView>(R.id.item_plan)
                    .setClickListener(object : RecoveryPlanView.ItemClickView {
                        override fun itemClick(target: ProjectBean?) {
                            this@RecoveryPlanAdapter.itemClick(target)
                        }

                    })
            }
        }
    }

    /**
     * Only position 0 is the header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ItemType.HEAD
            else -> ItemType.CONTENT
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
