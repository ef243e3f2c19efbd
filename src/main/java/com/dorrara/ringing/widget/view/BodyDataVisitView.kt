/*
 * Renders a list of TargetBean as stacked sections in a vertical LinearLayout. Each section is a
 * title TextView with a shared left line drawable, followed by a two-column RecyclerView grid that
 * shows at most the first two fields. setList only stores the list, and notifyDataSetChanged must
 * then be called to rebuild every child from scratch. A single divider drawable is drawn before
 * the first section.
 */
package com.dorrara.ringing.widget.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.adapter.ViewHolder
import com.dorrara.ringing.ui.dynamic.bean.TargetBean
import com.dorrara.ringing.utils.ScreenUtil

/**
 * 体征报告
 */
class BodyDataVisitView : LinearLayout {
    /**
     * Holds the caller's list as passed in; it is only read when notifyDataSetChanged rebuilds the
     * sections.
     */
    private var mDatas: List<TargetBean>? = null

    /**
     * Lazy, so one Drawable is created on the first title and shared by every title; bounds are
     * set because setCompoundDrawables draws with the bounds as given.
     */
    private val drawableLeft: Drawable by lazy {
        val drawable = ContextCompat.getDrawable(context, R.drawable.line_ff7032)!!
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        drawable
    }

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
        // With SHOW_DIVIDER_BEGINNING, this drawable appears once, above the first section only.
        dividerDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_line_margin_left)
        showDividers = SHOW_DIVIDER_BEGINNING
    }

    /**
     * list 数据
     */
    fun setList(list: List<TargetBean>) {
        // Does not redraw; the caller must follow with notifyDataSetChanged.
        mDatas = list
    }

    /**
     * 数据改变
     */
    fun notifyDataSetChanged() {
        // Clearing first keeps repeated calls from piling up duplicate sections.
        removeAllViews()
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // A null or empty list leaves the view with no children and does not change this view's
        // own layoutParams.
        if (mDatas == null || mDatas!!.isEmpty()) {
            params.setMargins(0, 0, 0, 0)
            return
        }
        // For a non-empty list, this view's own layout params are replaced with full width,
        // wrapped height and a 20dp bottom margin.
        params.setMargins(0, 0, 0, ScreenUtil.dip2px(context, 20f))
        layoutParams = params
        val paramsContent = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Each section is inset 12.5dp on the left and right, with no top or bottom margin.
        paramsContent.setMargins(
            ScreenUtil.dip2px(context, 12.5f),
            ScreenUtil.dip2px(context, 0f),
            ScreenUtil.dip2px(context, 12.5f),
            ScreenUtil.dip2px(context, 0f)
        )
        mDatas?.let {
            for ((i, mData) in it.withIndex()) {
                // The index keeps sections in list order, and all of them share the same
                // paramsContent instance.
                addView(getLayoutGroup(mData), i, paramsContent)
            }
        }
    }


    private fun getTextTitleView(str: String): View {
        val textView = TextView(context)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        textView.text = str
        textView.setPadding(
            ScreenUtil.dip2px(context, 0f),
            ScreenUtil.dip2px(context, 20f),
            ScreenUtil.dip2px(context, 0f),
            ScreenUtil.dip2px(context, 14f)
        )
        textView.setCompoundDrawables(drawableLeft, null, null, null)
        textView.compoundDrawablePadding = ScreenUtil.dip2px(context, 10f)
        return textView
    }

    private fun getGridView(target: TargetBean?): RecyclerView {
        val recyclerView = RecyclerView(context)
        // Two spans, so items fill left then right on each row.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.layoutParams = GridLayoutManager.LayoutParams(
            GridLayoutManager.LayoutParams.MATCH_PARENT,
            GridLayoutManager.LayoutParams.WRAP_CONTENT
        )
        // Nested scrolling is off so the grid does not scroll on its own.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                //设置两列item之间的左右间距
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    // Even positions (left column) get 5dp on the right and odd positions 5dp on
                    // the left, so positions 0 and 1 end up 10dp apart.
                    outRect.left = ScreenUtil.dip2px(context, 0f)
                    outRect.right = ScreenUtil.dip2px(context, 5f)
                } else {
                    outRect.left = ScreenUtil.dip2px(context, 5f)
                    outRect.right = ScreenUtil.dip2px(context, 0f)
                }
            }
        })
        recyclerView.adapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_body_data_grid, parent, false)
                return ViewHolder(view)
            }

            override fun getItemCount(): Int {
                // Elvis binds tighter than >, so the count is capped at two: 5 fields give 2, 1
                // field gives 1, and a null target or fieldList gives 0.
                return when (target?.fieldList?.size ?: 0 > 2) {
                    true -> 2
                    false -> target?.fieldList?.size ?: 0
                }
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                // Reached only when getItemCount is above zero, so fieldList is non-null here.
                val bean = target?.fieldList!![position]
                holder.itemView.findViewById<TextView>(R.id.tv_content)
                    .text = "${bean.fieldName}${bean.fieldValue}"
                holder.itemView.findViewById<ImageView>(R.id.img_ic)
                    .setImageResource(
                        when (bean.isNormal == "1") {
                            true -> R.mipmap.ic_body_good
                            false -> R.mipmap.ic_home_abnormal
                        }
                    )

            }

        }
        return recyclerView
    }

    // one list
    private fun getLayoutGroup(target: TargetBean?): LinearLayout {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = VERTICAL
        // A null target or a null name gives an empty title.
        linearLayout.addView(getTextTitleView(target?.targetTypeName ?: ""))
        linearLayout.addView(getGridView(target))
        return linearLayout
    }

    private fun getViewLine(): LinearLayout {
        // Returns a plain LinearLayout with a grey background and no children or size set.
        val linearLayout = LinearLayout(context)
        linearLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_DEDEDE))
        return linearLayout
    }
}
