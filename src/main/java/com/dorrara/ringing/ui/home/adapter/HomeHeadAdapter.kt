/*
 * Adapts a heterogeneous list for the home header RecyclerView, picking a row layout from the
 * runtime class of each entry: login prompt, family-member carousel, visit chart, visit messages,
 * recovery plan, hospital service and in/out-hospital process. The list either arrives through
 * resetData or is rebuilt by updataData from the family data captured while the family row is
 * bound, for the member at mFamilyPos. When the carousel reports a new current member, the
 * itemClick callback receives its index and entry, and switchData rebuilds the rows for a given
 * member. Both refresh paths end in notifyWhenSafe, so onAttachedToRecyclerView must have run
 * before either is called.
 */
package com.dorrara.ringing.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.utils.NLog
import com.github.mikephil.charting.charts.BarChart
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.ui.home.activity.HospitalServiceActivity
import com.dorrara.ringing.ui.home.activity.RecoveryPlanActivity
import com.dorrara.ringing.ui.home.bean.HomeBean
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.Message
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ChartDataUtil
import com.dorrara.ringing.widget.view.HomeVisitView
import com.yarolegovich.discretescrollview.DSVOrientation
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class HomeHeadAdapter(
    private val context: Context?,
    var list: List<Any>?,
    val itemClick: (position: Int, item: HomeMemberList) -> Unit
) : RecyclerView.Adapter<HomeHeadAdapter.ViewHolder>() {
    /**
     * Set each time the FAMILY row is bound and read later by the carousel listener and by
     * updataData; while it is still null, updataData produces an empty list.
     */
    var mFamliyData: HomeBean.HomeFamilyBean? = null
    /**
     * Index into homeMemberList of the selected member; it positions the carousel and chooses
     * which member's chart, messages and hospital data become rows.
     */
    private var mFamilyPos = 0
    /**
     * Carousel adapter kept across binds so the listener setup runs once; null makes the next
     * FAMILY bind build a new one.
     */
    private var mFamliAdapter: HomeMemberAdapter? = null

    /**
     * View type codes returned by getItemViewType; any entry of another class, and any other code
     * in onCreateViewHolder, falls back to the login layout.
     */
    object ItemType {
        const val LOGIN = 0
        const val FAMILY = 1
        const val VISIT_ABNORMAL = 2
        const val PLAN = 3
        const val HOSPITAL_PROCESS = 4
        const val HOSPITAL_SERVICE = 5
        const val VISIT_CHART = 6
    }

    /**
     * Holds no view references, so every bind looks its views up by id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
    /**
     * Set when the adapter is attached; notifyWhenSafe dereferences it with !!, so refreshing
     * before attachment throws NullPointerException.
     */
    private var parentRecycler: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        parentRecycler = recyclerView
    }


    /**
     * 刷新数据
     */
    fun resetData(pos: Int, list: List<Any>?) {
        // Clearing the carousel adapter makes the next FAMILY bind create one for the new member
        // list and scroll it to pos.
        mFamliAdapter = null

        //切换成员的，重新记录position
        mFamilyPos = pos
        this@HomeHeadAdapter.list = list

        notifyWhenSafe()
    }

    /** Notifies at once, or after the layout pass or scroll during which it may not. */
    private fun notifyWhenSafe() {
        // RecyclerView throws IllegalStateException when notified during layout computation, so in
        // that case, or while scrolling, the notify is posted to run after the current pass.
        if (!parentRecycler!!.isComputingLayout && parentRecycler!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyDataSetChanged()
        } else parentRecycler!!.post { notifyDataSetChanged() }
    }

    /**
     * 切换家庭成员
     */
    fun switchData(pos: Int) {
        // mFamliAdapter is kept here, so the next FAMILY bind takes the reuse branch and resets
        // the existing carousel adapter instead of rebuilding it.
        mFamilyPos = pos
        updataData()
    }


    /**
     * Maps each bean class to its code, e.g. a HomeChartBean gives 6; it is only called for
     * positions below getItemCount, which is 0 when list is null.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list!![position]
        if (item is HomeBean.HomeLoginBean) return ItemType.LOGIN
        if (item is HomeBean.HomeFamilyBean) return ItemType.FAMILY
        if (item is HomeBean.HomeChartBean) return ItemType.VISIT_CHART
        if (item is HomeBean.HomeMessageBean) return ItemType.VISIT_ABNORMAL
        if (item is HomeBean.HomeHospitalPlan) return ItemType.PLAN
        if (item is HomeBean.HomeHospitalProcess) return ItemType.HOSPITAL_PROCESS
        if (item is HomeBean.HomeHospitalService) return ItemType.HOSPITAL_SERVICE
        return ItemType.LOGIN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each type inflates its own layout without attaching it to parent, since RecyclerView
        // attaches the item view itself.
        val holder = when (viewType) {
            ItemType.LOGIN -> ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_home_login, parent, false)
            )
            ItemType.FAMILY -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_family_member, parent, false)
            )
            ItemType.VISIT_ABNORMAL -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_visit_abnormal, parent, false)
            )
            ItemType.PLAN -> ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_home_plan, parent, false)
            )
            ItemType.HOSPITAL_PROCESS -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.lauout_home_operation_process, parent, false)
            )
            ItemType.HOSPITAL_SERVICE -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_hospital_service, parent, false)
            )
            ItemType.VISIT_CHART -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_chart, parent, false)
            )
            else -> ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.layout_home_login, parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type is recomputed from the entry at position rather than read from the holder.
        when (getItemViewType(position)) {
            ItemType.LOGIN -> {
                holder.itemView.setOnClickListener {
                    if (GlobalParam.isLoginOrJump()) {
                        return@setOnClickListener
                    }
                }
            }
            ItemType.FAMILY -> {
                val item = list!![position] as HomeBean.HomeFamilyBean
                // Captured here because switchData, updataData and the carousel listener all read
                // the family data from this field.
                mFamliyData = item
                // With no members, the carousel and its indicator are hidden and only the
                // empty-state tip shows.
                if (item.homeMemberList.isNullOrEmpty()) {
                    //没有家庭成员时
                    holder.itemView.findViewById<DiscreteScrollView>(R.id.recycler_family_member).visibility =
                        View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_family_member_indicator).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_no_family_member_tips).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<DiscreteScrollView>(R.id.recycler_family_member).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_family_member_indicator).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_no_family_member_tips).visibility =
                        View.GONE

                    // First bind after creation or a resetData: build the carousel adapter,
                    // configure the view and attach the listener.
                    if (mFamliAdapter == null) {
                        mFamliAdapter =
                            HomeMemberAdapter(context, item.homeMemberList) { position, item ->

                            }

                        mFamliAdapter!!.setPosition(mFamilyPos)

                        val view = holder.itemView.findViewById<DiscreteScrollView>(R.id.recycler_family_member)

                        view?.run{
                            this.orientation = DSVOrientation.HORIZONTAL
                            this.setSlideOnFling(true)
                            this.setItemTransitionTimeMillis(200)
                            this.setItemTransformer(ScaleTransformer.Builder().setMinScale(0.8f).build()
                            )
                            // the tag marks an item view whose listener is already registered
                            if (holder.itemView.tag == null) {
                                this.addOnItemChangedListener(object : DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>{
                                    override fun onCurrentItemChanged(viewHolder: RecyclerView.ViewHolder?,currentPosition: Int) {
                                        // Changes reported while the carousel is computing layout
                                        // do not reach itemClick.
                                        if(!view.isComputingLayout)
                                        {
                                            NLog.d("DiscreteScrollView", "onCurrentItemChanged>>position:" + currentPosition)
                                            // Reads the field at callback time, so the index is
                                            // applied to the most recently bound member list, not
                                            // the list present when the listener was added.
                                            val itemresult = mFamliyData!!.homeMemberList[currentPosition]
                                            itemClick(currentPosition, itemresult)
                                        }
                                    }
                                })
                                holder.itemView.tag = Any()
                            }
                        };
                        holder.itemView.findViewById<DiscreteScrollView>(R.id.recycler_family_member)
                            .adapter = mFamliAdapter
                        // Restores the selected member, e.g. mFamilyPos 2 brings the third member
                        // into the current slot.
                        holder.itemView.findViewById<DiscreteScrollView>(R.id.recycler_family_member)
                            .scrollToPosition(mFamilyPos)
                    } else {
                        // Reuse path: the existing carousel adapter gets the new member list and
                        // current position and redraws.
                        mFamliAdapter!!.resetData(mFamilyPos, item.homeMemberList)
                        mFamliAdapter!!.notifyDataSetChanged()
                    }
                }
            }
            ItemType.VISIT_ABNORMAL -> {
                val item = list!![position] as HomeBean.HomeMessageBean
                // The message view is only updated when the list is non-null and non-empty.
                item.homeMessageList?.apply {
                    if (!this.isNullOrEmpty()) {
                        holder.itemView.findViewById<HomeVisitView>(R.id.layout_message).setList(
                            context,
                            item.homeMessageList
                        )
                        holder.itemView.findViewById<HomeVisitView>(R.id.layout_message)
                            .notifyDataSetChanged()
                    }
                }
            }
            ItemType.PLAN -> {
                val item = list!![position] as HomeBean.HomeHospitalPlan
                holder.itemView.findViewById<TextView>(R.id.tv_home_plan_name).text =
                    item.recurePlan.planName
                // With stage 2 and stageDay 5 this reads "第2阶段   第5天".
                holder.itemView.findViewById<TextView>(R.id.tv_home_plan_content).text =
                    "第${item.recurePlan.stage}阶段   第${item.recurePlan.stageDay}天"
                // Opens the recovery plan screen for this plan id; nothing happens when context is
                // null.
                holder.itemView.setOnClickListener {
                    context?.let { it1 -> RecoveryPlanActivity.launch(it1, item.recurePlan.planId ) }
                }
            }
            ItemType.HOSPITAL_PROCESS -> {
                val item = list!![position] as HomeBean.HomeHospitalProcess
                holder.itemView.findViewById<ConstraintLayout>(R.id.btn_in_hospital_know)
                    .setOnClickListener {
                        // The button opens a web page only when inOrLeaveHospital and its
                        // inpatientUrl are both non-null.
                        item.inOrLeaveHospital?.apply {
                            if (this.inpatientUrl != null) {
                                WebViewActivity.launch(context!!,
                                    item.inOrLeaveHospital?.inpatientUrl ?: "")
                            }
                        }
                    }
                holder.itemView.findViewById<ConstraintLayout>(R.id.btn_out_hospital_process)
                    .setOnClickListener {
                        // Same rule for the discharge button, using leaveHospitalUrl.
                        item.inOrLeaveHospital?.apply {
                            if (this.leaveHospitalUrl != null) {
                                WebViewActivity.launch(context!!,
                                    item.inOrLeaveHospital?.leaveHospitalUrl ?: "")
                            }
                        }
                    }
            }
            ItemType.HOSPITAL_SERVICE -> {
                val item = list!![position] as HomeBean.HomeHospitalService
                holder.itemView.findViewById<TextView>(R.id.tv_service_name).text =
                    item.inHospitalService?.physicalItems?.trim()
                val serviceTimeTv = holder.itemView.findViewById<TextView>(R.id.tv_service_time)
                // The service-time format string gets physicalTime; the text view is then hidden
                // when that time is null or empty.
                serviceTimeTv.text = holder.itemView.context.getString(R.string.service_time_format,
                    item.inHospitalService?.physicalTime)
                serviceTimeTv.visibility = if (item.inHospitalService?.physicalTime?.isNotEmpty() == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Captured at bind time, so a click launches the screen with the id from this
                // bind.
                val hospitalId = item.inHospitalService.hospitalId
                holder.itemView.setOnClickListener {
                    context?.let {
                        HospitalServiceActivity.launch(it, hospitalId)
                    }
                }
            }
            ItemType.VISIT_CHART -> {
                // Keeps this holder out of the recycled pool, so its chart view is not handed to
                // another position.
                holder.setIsRecyclable(false)
                val item = list!![position] as HomeBean.HomeChartBean
                // Passes the context, the bar chart view and the entry's chartList to the shared
                // ChartDataUtil instance.
                ChartDataUtil.getInstance().initChart(
                    context!!,
                    holder.itemView.findViewById<BarChart>(R.id.chart_home),
                    item.chartList
                )
            }
            else -> {

            }
        }
    }

    /**
     * 重新整理
     */
    private fun updataData() {
        // Rows are added in a fixed order, family, chart, messages, plan, service, process, each
        // only when its data exists; a member with a chart list and a recurePlan but nothing else
        // yields [family, chart, plan].
        val list = mutableListOf<Any>()

        if (mFamliyData != null) {
            // A new family bean wraps the same member list, so the carousel row is always first
            // while family data exists.
            list.add(HomeBean.HomeFamilyBean(mFamliyData!!.homeMemberList))

            // mFamilyPos must lie in 0 until homeMemberList.size; any other value makes this
            // indexing throw IndexOutOfBoundsException.
            if (mFamliyData!!.homeMemberList[mFamilyPos] != null) {
                val chartList = mFamliyData!!.homeMemberList[mFamilyPos].chartList
                if (!chartList.isNullOrEmpty()) {
                    list.add(HomeBean.HomeChartBean(chartList))
                }
            }

            if (mFamliyData!!.homeMemberList[mFamilyPos] != null) {
                val messageList = mFamliyData!!.homeMemberList[mFamilyPos].messageList
                if (!messageList.isNullOrEmpty()) {
                    list.add(HomeBean.HomeMessageBean(messageList))
                }
            }

            // Hospital rows come from the selected member's patientHospitalData and are all
            // skipped when it is null.
            val patient = mFamliyData!!.homeMemberList[mFamilyPos].patientHospitalData
            if (patient != null) {
                if (patient.recurePlan != null) {   //恢复计划
                    list.add(HomeBean.HomeHospitalPlan(patient.recurePlan))
                }

                if (patient.inHospitalService != null) {
                    list.add(HomeBean.HomeHospitalService(patient.inHospitalService))
                }

                if (patient.inOrLeaveHospital != null) {
                    list.add(HomeBean.HomeHospitalProcess(patient.inOrLeaveHospital))
                }
            }

        }

        // Replaces the whole list; no login row is produced on this path.
        this.list = list

        notifyWhenSafe()
    }

    /**
     * 获取随访消息数据（暂时用来模拟数据的）
     */
    private fun getMessageData(): List<Message> {
        // Builds a fixed set of message texts to pick from.
        val list = arrayListOf(
            Message("随访时发现您有4项严重异常，请及时确认，有问题请咨询医生或及时就医！"),
            Message("货币调控空间增大 降准降息可期！"),
            Message("IMF预计2020年全球经济将萎缩3% 2021年增长5.8%！"),
            Message("中国债市开放加速 境外机构投资者连续16个月增持中国债券！"),
            Message("监管喊停热门ETF申报 设置流通市值比例限制指标！"),
            Message("人民日报：统筹推进传统基建和新基建！"),
            Message("金融市场保持稳定 服务实体效率提升！")
        )
        return list
            .shuffled()
            .take((1..2).random())
    }


}
