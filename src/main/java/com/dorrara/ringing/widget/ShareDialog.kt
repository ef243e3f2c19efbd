/*
 * A dialog anchored to the bottom of the screen that shows share targets in a grid and reports the
 * tapped target's type code to a listener. The init block sets the lazily inflated layout as
 * content, stretches the window to full width at the bottom edge, wires the close button, stores
 * the item list and then builds the grid. The grid's column count and the adapter both read that
 * same list. Tapping a cell dismisses the dialog and then passes the item's shareType to the
 * listener, which is looked up only at tap time, so it may be set after construction.
 */
package com.dorrara.ringing.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.ringing.R
import com.dorrara.ringing.base.bean.ShareItemInfo

/**
 * 用于分享
 */

class ShareDialog(context: Context, shareItems: List<ShareItemInfo>) : Dialog(context, R.style.DhDialogStyle) {

    companion object {

        const val SHARE_WECHAT = 0 //微信好友分享

        const val SHARE_MOMENT = 1 //微信朋友圈

        const val SHARE_QQ = 2 //QQ

        const val SHARE_QZONE = 3 //QZONE

        /**
         * Builds a new list on every call with only the two WeChat entries; SHARE_QQ and
         * SHARE_QZONE have no entry here.
         */
        fun getBaseShareItemList(): ArrayList<ShareItemInfo> {
            return arrayListOf(
                    ShareItemInfo("微信好友", R.mipmap.share_wechat, SHARE_WECHAT),
                    ShareItemInfo("朋友圈", R.mipmap.share_friend, SHARE_MOMENT)
            )
        }

    }


    /**
     * Lazy, so the first access, from setContentView in init, does the inflation.
     */
    private val mContentView: View by lazy {
        LayoutInflater.from(this@ShareDialog.context).inflate(R.layout.dialog_choose_friend, null)
    }

    /**
     * 分享图标列表
     */
    private var mShareItemList: List<ShareItemInfo>

    /**
     * 分享回调
     */
    private var mShareDialogOnClickListener: ShareDialogOnClickListener? = null

    init {
        setContentView(mContentView)
        window!!.apply {
            setGravity(Gravity.BOTTOM)
            // Reassigning attributes makes the window apply the changed params; y = 0 keeps the
            // dialog flush with the bottom edge under Gravity.BOTTOM.
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                y = 0
            }
        }
        mContentView.findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
            dismiss()
        }
        // Must be assigned before initData, which sizes the grid from this list and hands it to
        // the adapter.
        mShareItemList = shareItems
        initData()
    }

    /**
     * 使用默认的 图标列表
     */
    constructor(context: Context) : this(context, ShareDialog.getBaseShareItemList())

    /**
     * 标题暂不生效，直接返回当前弹窗
     */
    fun setIconTitle(shareTitle: String): Dialog {
        return this
    }

    /**
     * 设置点击事件
     */
    fun setShareDialogOnClickListener(shareClickListener: ShareDialogOnClickListener):Dialog {
        mShareDialogOnClickListener = shareClickListener
        return this
    }




    fun initData() {
        mContentView.findViewById<RecyclerView>(R.id.recycler_view).apply {

            // Columns equal the item count capped at 5, so 2 items give 2 columns and 7 items give
            // 5 columns over two rows; the list needs at least one item, since GridLayoutManager
            // does not accept a span count of zero.
            layoutManager =
                    GridLayoutManager(this@ShareDialog.context, if (mShareItemList.size <= 5) mShareItemList.size else 5)
        }

        mContentView.findViewById<RecyclerView>(R.id.recycler_view).adapter =
                ShareItemAdapter { data ->
                    mShareDialogOnClickListener?.onShareItemClick(data.shareType)
                }
    }

    /**
     * Inner so it can read the outer mShareItemList and dismiss the outer dialog.
     */
    inner class ShareItemAdapter(val callback: (data: ShareItemInfo) -> Unit) : RecyclerView.Adapter<ShareItemAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return mShareItemList.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_share, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val itemData = mShareItemList[position]
            viewHolder.itemView.apply {
                findViewById<ImageView>(R.id.iv_share_icon)
                        .apply {
                            setImageResource(itemData.shareRes) }

                findViewById<TextView>(R.id.iv_share_title).apply {  text = itemData.shareTitle }
                setOnClickListener {
                    // Dismisses before the callback, so the listener runs with the dialog already
                    // closing.
                    this@ShareDialog.dismiss()
                    callback(itemData)
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }


    /**
     * 用于分享的回调
     */
    interface ShareDialogOnClickListener {
        /**
         * Receives the shareType of the tapped item, one of the SHARE_ constants for the default
         * list.
         */
        fun onShareItemClick(shareType: Int)
    }
}
