/*
 * Lists recovery plan items as rows, each a FrameLayout holding the plan name and a fixed-size
 * status badge pinned to the right. setList, setContext and setClickListener only store state;
 * notifyDataSetChanged rebuilds all rows from the stored list. Tapping a row opens its h5Url in
 * WebViewActivity through the Activity given to setContext. Items with isWarning 1 and status "0"
 * first show a risk dialog: confirming opens the same page, while giving up dismisses the dialog
 * and hands the item to the ItemClickView listener.
 */
package com.dorrara.ringing.widget.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.home.bean.ProjectBean
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ScreenUtil
import com.dorrara.ringing.widget.MessageDialog

/**
 * 康复计划的数据
 *
 */
class RecoveryPlanView : LinearLayout {

    private var mDatas: List<ProjectBean>? = null//计划数据
    /**
     * Set by setContext and used for every WebViewActivity launch, from row taps and from the
     * dialog's confirm button.
     */
    private var mContext: Activity? = null

    /**
     * Called only from the risk dialog's give-up button, with the item being given up.
     */
    interface ItemClickView {
        fun itemClick(target: ProjectBean?)
    }

    private var clickListener: ItemClickView? = null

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

    private fun init() {
        orientation = LinearLayout.VERTICAL
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.shape_line)
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    fun setList(list: List<ProjectBean>) {
        mDatas = list
    }

    fun setContext(context: Activity) {
        this.mContext = context
    }

    fun setClickListener(clickListener: ItemClickView) {
        this.clickListener = clickListener
    }

    /**
     * Old rows are removed first; a null list leaves the view empty, because of the safe call
     * below.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // No side margins and 16.5dp above and below each row; one params object is shared by all
        // rows.
        lp.setMargins(
            ScreenUtil.dip2px(context, 0f), ScreenUtil.dip2px(context, 16.5f),
            ScreenUtil.dip2px(context, 0f), ScreenUtil.dip2px(context, 16.5f)
        )
        mDatas?.forEachIndexed { index, projectBean ->
            addView(getLayoutGroup(projectBean), index, lp)
        }
    }

    //计划名称
    private fun getTextTitleView(str: String?): TextView {
        val textView = TextView(context)
        textView.apply {
            textSize = 15f
            setTextColor(ContextCompat.getColor(context, R.color.color_2A2A2A))
            text = str
        }
        return textView
    }

    //计划状态的文本提示
    private fun getTextBtnView(isWarning: Int, flag: String): TextView {
        // 72x25dp params with gravity RIGHT place the badge at the row's right edge, while the
        // title keeps default top-left placement in the same FrameLayout.
        val layoutParams = FrameLayout.LayoutParams(
            ScreenUtil.dip2px(context, 72f),
            ScreenUtil.dip2px(context, 25f)
        )
        layoutParams.gravity = Gravity.RIGHT

        val textView = TextView(context)
        textView.apply {
            textSize = 12f
            // Only flag "1" gets the orange text and highlighted background; "0", "2" and any
            // other value get the grey style.
            background = ContextCompat.getDrawable(
                context,
                if (flag == "1") R.drawable.btn_look_presentation_ else R.drawable.btn_grey_circle
            )
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (flag == "1") R.color.color_FF7032 else R.color.color_999999
                )
            )
            // Maps "0", "1" and "2" to their labels; any other status leaves the badge text empty
            // but still styled grey.
            text = when (flag) {
                "0" -> "未完成"
                "1" -> "已完成"
                "2" -> "已放弃"
                else -> ""
            }
            setLayoutParams(layoutParams)
            gravity = Gravity.CENTER
        }
        return textView
    }

    /**
     * A null target still produces a row: an empty title and status "0", so the badge reads "未完成".
     */
    private fun getLayoutGroup(target: ProjectBean?): FrameLayout {
        val hotspots = FrameLayout(context).apply {
            //计划标题的名称
            addView(getTextTitleView(target?.projectName ?: ""))

            //计划的状态提示
            addView(getTextBtnView(target?.isWarning ?: 0, target?.status ?: "0"))
        }
        // The dialog needs both isWarning == 1 and status "0"; every other case, including a null
        // target, launches the web view with h5Url or an empty string.
        hotspots.setOnClickListener {
            //只有isWarning ==1；status==0状态为未完成的时候显示风险提示dialog
            if (target != null && target.isWarning == 1 && target?.status == "0") {
                initMessageDialog(target)
            } else {
                WebViewActivity.launch(mContext!!, target?.h5Url ?: "")
            }
        }
        return hotspots
    }

    //计划风险提示dialog
    private fun initMessageDialog(target: ProjectBean?) {
        // The message is the item's warning text, or empty, followed by a blank line and fixed
        // advice.
        val builder = MessageDialog.Builder(context)
        builder.setTitle("风险警告").setTitleIcon(R.mipmap.ic_check_care)
            .setMessage((target?.warning ?: "") + "\n\n如您有以上情况请选择“放弃该项目”。")
            .setCommit("马上做", R.drawable.btn_origin_change, object : MessageDialog.OnClickListener {
                // Opens the page first, then dismisses, so the same h5Url is shown as on a direct
                // tap.
                override fun onClick(dialog: MessageDialog.Builder?) {
                    WebViewActivity.launch(mContext!!, target?.h5Url ?: "")
                    dialog?.dismiss()
                }
            }).setCancel("放弃该项目", object : MessageDialog.OnClickListener {
                override fun onClick(dialog: MessageDialog.Builder?) {
                    // Dismisses before notifying, so the listener acts after the dialog is gone;
                    // clickListener is asserted non-null, so setClickListener must have been
                    // called.
                    dialog?.dismiss()
                    clickListener!!.itemClick(target)
                }
            }).show()

    }
}
