/*
 * Shows a modal agreement dialog built from the dialog_user_agree layout. Three links in it each
 * open a web page in WebViewActivity, and the back key is swallowed so only the two buttons can
 * act. The nested Builder creates the dialog in its init block, and setCommit and setCancel wire
 * caller callbacks to the buttons through the private setters. show displays the dialog; dismiss
 * closes it and drops the Builder's reference, after which the other Builder calls fail.
 */
package com.dorrara.ringing.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dorrara.ringing.R
import com.dorrara.ringing.ui.web.WebViewActivity

class UserAgreeDialog constructor(context: Context) :
    Dialog(context, R.style.AgreeDialogStyle) {

    private var mContentView: View? = null
    private var btn_submit: TextView? = null
    private var btn_cancel: TextView? = null

    /**
     * 能够自由定制的Dialog
     */
    init {
        // Runs during construction, so both button fields are filled before any Builder call can
        // reach the setters.
        init(context)
    }

    /**
     * 初始化数据
     */
    private fun init(context: Context) {
        // Inflated without a parent and handed to setContentView at the end of this method, once
        // all link listeners are attached.
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_agree, null, false)
        btn_submit = mContentView!!.findViewById(R.id.btn_know)
        btn_cancel = mContentView!!.findViewById(R.id.btn_cancel)
        mContentView!!
            .findViewById<TextView>(R.id.btn_agreement_1).setOnClickListener {
            WebViewActivity.launch(context, "https://app.web.example/recoveryManageProtocol")
        }
        mContentView!!
            .findViewById<TextView>(R.id.btn_agreement_2).setOnClickListener {
            WebViewActivity.launch(context, "https://app.web.example/privacyProtocol")
        }
        mContentView!!
            .findViewById<TextView>(R.id.btn_agreement_3).setOnClickListener {
            WebViewActivity.launch(context, "https://app.web.example/userServeProtocol")
        }
        // 屏蔽返回键
        this.setOnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        setContentView(mContentView!!)

    }

    /**
     * 设置确定键
     */
    private fun setPositiveButton(onClickListener: View.OnClickListener) {
        // Replaces any earlier listener on the button, so calling setCommit twice keeps only the
        // second callback.
        btn_submit!!.setOnClickListener(onClickListener)
    }

    /**
     * 设置取消键
     */
    private fun setCancelButton(onClickListener: View.OnClickListener) {
        btn_cancel!!.setOnClickListener(onClickListener)
    }

    class Builder(mContext: Context) {
        private var mDialog: UserAgreeDialog?

        /**
         * 设置确定键
         */
        fun setCommit(onClickListener: () -> Unit): Builder {
            // The lambda becomes a View.OnClickListener that ignores the clicked View; the click
            // does not close the dialog, so the callback must call dismiss itself if needed.
            mDialog!!.setPositiveButton{
                onClickListener()
            }
            return this
        }

        /**
         * 设置取消键
         */
        fun setCancel(onClickListener: () -> Unit): Builder {
            mDialog!!.setCancelButton{
                onClickListener()
            }
            return this
        }

        /**
         * 获取Dialog
         */
        val dialog: Dialog?
            get() = mDialog

        /**
         * 显示Dialog
         */
        fun show() {
            mDialog!!.show()
        }

        /**
         * 隐藏Dialog
         */
        fun dismiss() {
            // The null check makes repeated dismiss calls harmless; afterwards the dialog getter
            // returns null and show, setCommit and setCancel throw on their !! access.
            if (mDialog != null) {
                mDialog!!.dismiss()
                mDialog = null
            }
        }

        init {
            // Each Builder owns exactly one dialog, created here when the Builder is constructed.
            mDialog = UserAgreeDialog(mContext)
        }
    }

    interface OnClickListener {
        fun onClick(builder: Builder)
    }
}
