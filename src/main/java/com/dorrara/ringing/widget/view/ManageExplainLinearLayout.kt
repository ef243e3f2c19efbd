/*
 * Builds a vertical list of device rows, one inflated item layout per Device. setData stores the
 * list and setOnItemClickListener the callback; notifyDataSetChanged must then be called to
 * rebuild the rows. Each row reports taps through onItemClickListener with a type code, 1 for the
 * default-device icon and 2 for the remove button. Tapping the icon of a device whose isDefault is
 * "1" shows a toast and sends no callback.
 */
package com.dorrara.ringing.widget.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.ui.mine.bean.Device

/**
 * 我的设备展示信息和点击事件
 *
 */
class ManageExplainLinearLayout : LinearLayout {
    private var mDatas: List<Device>? = null//设备数据
    private var inflater: LayoutInflater? = null // 布局填充器
    private var activity: Activity? = null
    private var listener: onItemClickListener? = null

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
     * @description 初始化布局控件
     */
    private fun init() {
        orientation = VERTICAL
        // The inflater is created once here; notifyDataSetChanged asserts it is non-null.
        inflater = LayoutInflater.from(context)
    }

    fun setData(list: List<Device>?) {
        mDatas = list
    }

    fun setOnItemClickListener(listener: onItemClickListener) {
        this.listener = listener
    }

    /**
     * Removes every existing row before rebuilding; a null or empty list leaves the layout empty.
     */
    fun notifyDataSetChanged() {
        removeAllViews()
        if (mDatas.isNullOrEmpty()) return
        for (index in mDatas!!.indices) {
            val device = mDatas!![index]
            // Inflated with a null parent, so the item root's layout_ attributes are ignored and
            // addView applies default LinearLayout params.
            val view = inflater!!.inflate(R.layout.item_manage_device_linerlayout, null)
            view.findViewById<TextView>(R.id.tv_device_name).text = device.deviceName
            view.findViewById<TextView>(R.id.tv_device_phone).text = device.devicePhone
            // isDefault "1" selects the chosen icon; any other value, including null, shows the
            // unchosen one.
            view.findViewById<ImageView>(R.id.img_default_device)
                .setImageResource(if (device.isDefault == "1") R.mipmap.icon_default_device_choose else R.mipmap.icon_default_device_unchoose)
            view.findViewById<ImageView>(R.id.img_default_device).setOnClickListener {
                if (device.isDefault == "1") {
                    CustomToast(MyApplication.application, "当前已是默认设备！！！")
                        .show()
                    return@setOnClickListener
                }
                // The listener is optional; if none was set, taps on the icon or the remove button
                // do nothing.
                listener?.onItemClick(1, device)
            }
            view.findViewById<TextView>(R.id.btn_set_remove).setOnClickListener {
                listener?.onItemClick(2, device)
            }
            addView(view, index)
        }
    }

    interface onItemClickListener {
        //type=1代表设置默认设备；type=2代表解除绑定关系
        fun onItemClick(type: Int, bean: Device?)
    }

}
