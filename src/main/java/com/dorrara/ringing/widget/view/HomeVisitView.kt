/*
 * Renders a vertical list of visit rows, one TextView per Visit, inside a white card with divider
 * lines between rows. Callers pass data with setList and must then call notifyDataSetChanged,
 * which rebuilds every row; setList alone changes nothing on screen. Each row shows either a
 * red-highlighted HTML notice (status "10") or the plain scheme name, between two shared icons. A
 * tap opens either the visit detail screen, using the Context saved by setList, or the visit form
 * in a web view.
 */
package com.dorrara.ringing.widget.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.dynamic.activity.VisitDetailActivity
import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ScreenUtil

/**
 * 随访列表
 *
 */
class HomeVisitView : LinearLayout {

    //随访数据
    private var mDatas: List<Visit>? = null

    /**
     * Saved by setList and used only to launch VisitDetailActivity; it stays null until setList is
     * called.
     */
    private var mContext: Context? = null

    /**
     * Loaded lazily on the first row and reused by every row; bounds are set to the drawable's
     * minimum size because setCompoundDrawables draws nothing without bounds.
     */
    private val drawableLeft by lazy {
        ContextCompat.getDrawable(context, R.mipmap.ic_home_abnormal)!!.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }
    private val drawableRight by lazy {
        ContextCompat.getDrawable(context, R.mipmap.icon_right)!!.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * SHOW_DIVIDER_MIDDLE draws lines only between children, so a single row shows no divider.
     */
    private fun init() {
        orientation = LinearLayout.VERTICAL
        background = ContextCompat.getDrawable(context, R.drawable.cell_bg_white)
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.shape_line1)
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    fun setList(context: Context?, list: List<Visit>) {
        mContext = context
        mDatas = list
    }

    /**
     * Drops all old rows first so repeated calls rebuild the list instead of appending duplicates;
     * a null or empty list leaves the card empty.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        if (mDatas.isNullOrEmpty()) return
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 15dp left and right, 20dp top and bottom; the same params object is passed for every
        // row.
        lp.setMargins(
            ScreenUtil.dip2px(context, 15f), ScreenUtil.dip2px(context, 20f),
            ScreenUtil.dip2px(context, 15f), ScreenUtil.dip2px(context, 20f)
        )
        mDatas!!.forEachIndexed { index, visit ->
            addView(getView(index), index, lp)
        }
    }

    /**
     * position indexes mDatas directly and is only called with indices from forEachIndexed, so it
     * stays in range.
     */
    private fun getView(position: Int): View {
        val item = mDatas!![position]
        val textView = TextView(context)
        textView.apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.color_2A2A2A))
            // Status "10" rows render the markup from getVisitStr through Html.fromHtml; every
            // other status shows schemeName as plain text.
            text = if (item.status == "10") Html.fromHtml(getVisitStr(item)) else item.schemeName
            // 参数依次对应左、上、右、下四个方向
            setCompoundDrawables(drawableLeft, null, drawableRight, null)
            //图标与文字的间距
            compoundDrawablePadding = ScreenUtil.dip2px(context, 10f)
            setOnClickListener {
                //status ==10 或没有随访表单地址时进入随访详情，否则打开随访表单
                if (item.status == "10" || item.visitFormUrl.isNullOrEmpty()) {
                    // The detail screen receives the visit's recordId and doctorId; the web branch
                    // below uses the view's own context instead of mContext.
                    VisitDetailActivity.launch(
                        mContext!!, item.recordId, item.doctorId
                    )
                } else {
                    WebViewActivity.launch(context, item.visitFormUrl)
                }
            }
        }
        return textView
    }

    //得到作为分割线的linearlayout
    private fun getViewLine(): LinearLayout {
        val viewLine = LinearLayout(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_DEDEDE))
        }
        return viewLine
    }

    /**
     * With unusual = 3 the result is the fixed prefix, then "3项异常" wrapped in a red font tag, then
     * the fixed suffix; the tag only takes effect because getView passes this through
     * Html.fromHtml.
     */
    private fun getVisitStr(bean: Visit): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append(
            "随访发现"
        ).append(
            "<font color='#FF0000'>" + bean.unusual + "项异常</font>"
        ).append(
            "，请及时就医！"
        )
        return stringBuffer.toString()
    }
}
