/*
 * Builds a message dialog with a title, a message and confirm and cancel buttons from one inflated
 * layout, configured through the nested Builder. Each constructor inflates the layout and binds
 * the views before any setter can run. The private setters are reached only through Builder, whose
 * chained calls fill in text, icon and buttons before show(). Button callbacks go through
 * OnClickListener, which hands back the Builder rather than the clicked view, so a handler can
 * dismiss the dialog through it.
 */
package com.dorrara.ringing.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorrara.ringing.R
import com.dorrara.ringing.utils.ScreenUtil

class MessageDialog : Dialog {

    private lateinit var mContentView: View

    private lateinit var tv_title: TextView

    private lateinit var tv_message: TextView

    private lateinit var tv_commit: TextView

    private lateinit var tv_cancel: TextView

    constructor(context: Context) : super(context, R.style.dialogWithoutAnim) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        init(context)
    }

    /**
     * Every constructor must call this, because all the setters read these lateinit views and
     * would throw if they were never assigned.
     */
    private fun init(context: Context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.layout_message, null, false)
        tv_title = mContentView.findViewById(R.id.tv_title)
        tv_message = mContentView.findViewById(R.id.tv_message)
        tv_commit = mContentView.findViewById(R.id.tv_confirm)
        tv_cancel = mContentView.findViewById(R.id.tv_cancel)
        setContentView(mContentView)
    }

    private fun setTitle(title: String) {
        tv_title.visibility = View.VISIBLE
        tv_title.text = title
    }

    /**
     * Only true has an effect, and it hides the cancel button; false leaves the button's current
     * visibility unchanged.
     */
    private fun hideCancel(visibility: Boolean) {
        if (visibility) {
            tv_cancel.visibility = View.GONE
        }
    }

    private fun setTitleIcon(res: Int) {
        val titleIcon = ContextCompat.getDrawable(context, res)
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; a resource that yields no drawable throws here.
        titleIcon!!.setBounds(0, 0, titleIcon.minimumWidth, titleIcon.minimumHeight)
        tv_title.setCompoundDrawables(titleIcon, null, null, null)
        tv_title.compoundDrawablePadding = ScreenUtil.dip2px(context, 8f)
    }

    private fun setMessage(message: String) {
        tv_message.text = message
    }

    private fun setPositiveButton(commitStr: String, cancelStrBg: Int, onClickListener: View.OnClickListener?) {
        tv_commit.text = commitStr
        tv_commit.background = ContextCompat.getDrawable(context, cancelStrBg)
        tv_commit.setOnClickListener(onClickListener)
    }

    private fun setNegativeButton(cancelStr: String, onClickListener: View.OnClickListener?) {
        tv_cancel.text = cancelStr
        tv_cancel.setOnClickListener(onClickListener)
    }

    class Builder(mContext: Context) {

        /**
         * The dialog is created eagerly with the default theme and set to null by dismiss(); after
         * that, every builder call except dismiss and getDialog throws.
         */
        private var mDialog: MessageDialog? = MessageDialog(mContext)

        fun setTitle(title: String): Builder {
            mDialog!!.setTitle(title)
            return this
        }

        fun setTitleIcon(res: Int): Builder {
            mDialog!!.setTitleIcon(res)
            return this
        }

        fun setMessage(message: String): Builder {
            mDialog!!.setMessage(message)
            return this
        }

        /**
         * With JvmOverloads, Java callers can omit the background, which then defaults to
         * R.drawable.btn_blue_change; the listener receives this Builder, and a click does not
         * dismiss the dialog by itself.
         */
        @JvmOverloads
        fun setCommit(commitStr: String, cancelStrBg: Int = R.drawable.btn_blue_change, onClickListener: OnClickListener?): Builder {
            mDialog!!.setPositiveButton(commitStr, cancelStrBg, View.OnClickListener {
                onClickListener?.onClick(this)

            })
            return this
        }

        fun setCancel(cancelStr: String, onClickListener: OnClickListener?): Builder {
            mDialog!!.setNegativeButton(cancelStr, View.OnClickListener {
                onClickListener?.onClick(this)
            })
            return this
        }

        fun setHintCancel(cancelable: Boolean): Builder {
            mDialog!!.hideCancel(cancelable)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            if (cancelable) {
                // Swallow the back key so the dialog stays open
                mDialog!!.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
            }
            mDialog!!.setCancelable(!cancelable)
            return this
        }

        fun show() {
            mDialog!!.show()
        }

        /**
         * A second call does nothing, because the reference is cleared after the first.
         */
        fun dismiss() {
            if (mDialog != null) {
                mDialog!!.dismiss()
                mDialog = null
            }
        }

        /**
         * Returns null once dismiss() has run.
         */
        fun getDialog(): Dialog? {
            return mDialog
        }
    }

    interface OnClickListener {
        fun onClick(builder: Builder?)
    }
}
