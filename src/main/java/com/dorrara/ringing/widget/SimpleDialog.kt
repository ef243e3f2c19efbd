/*
 * Builds a dialog with a title, a message and two buttons through a builder, and shows it as a
 * DialogFragment in the activity's fragment manager. Builder.create copies its fields into a
 * SimpleDialog, and show creates a WrappedDialog on demand. The fragment holds a strong reference
 * to its SimpleDialog, while the SimpleDialog holds the fragment only weakly. A button click runs
 * the caller's listener and then dismisses, which closes the fragment and drops the reference. The
 * fragment's onDestroy also drops it, so any way of closing resets the SimpleDialog for a later
 * show.
 */
package com.dorrara.ringing.widget

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.dorrara.ringing.R
import java.lang.ref.WeakReference

/**
 * Private, so instances come only from Builder.create.
 */
class SimpleDialog private constructor() {

    private var activity: AppCompatActivity? = null

    private var title: String? = null
    private var message: String? = null

    private var okText: String? = null
    private var okClickListener: View.OnClickListener? = null

    private var cancelText: String? = null
    private var cancelClickListener: View.OnClickListener? = null

    /**
     * Weak so the SimpleDialog does not keep a destroyed fragment alive; null means no fragment
     * has been made since the last destroy.
     */
    private var wrappedDialogRef: WeakReference<DialogFragment>? = null
    /**
     * With no reference it creates and records a new WrappedDialog; otherwise it returns the
     * referent, which is null once the fragment has been collected.
     */
    val wrappedDialog: DialogFragment?
        get() {
            return if (wrappedDialogRef == null) {
                WrappedDialog(this).also {
                    wrappedDialogRef = WeakReference(it)
                }
            } else {
                wrappedDialogRef!!.get()
            }
        }


    fun show() {
        // Relies on activity having been copied in by Builder.create; the fragment is added with
        // no tag.
        wrappedDialog!!.show(activity!!.supportFragmentManager, null)
    }

    fun dismiss() {
        // The fragment is dismissed before the reference is dropped; a second dismiss finds no
        // fragment and does nothing.
        wrappedDialogRef?.get()?.dismiss()
        destroy()
    }

    /**
     * Reached from dismiss and from the fragment's onDestroy, so a back press or outside touch
     * also clears the reference.
     */
    private fun destroy() {
        wrappedDialogRef = null
    }

    class Builder(val activity: AppCompatActivity) {

        var title: String? = null

        var message: String? = null

        var okText: String? = null
        var okClickListener: View.OnClickListener? = null

        var cancelText: String? = null
        var cancelClickListener: View.OnClickListener? = null

        /**
         * Each setter stores its value and returns the builder through apply for chaining.
         */
        fun setTitle_2(title: String) =
            apply { this.title = title }

        fun setMessage_2(message: String) =
            apply { this.message = message }

        fun setOkText(okText: String) =
            apply { this.okText = okText }

        fun setOkClickListener(okClickListener: View.OnClickListener) =
            apply { this.okClickListener = okClickListener }

        fun setOkButton(okText: String, okClickListener: View.OnClickListener) =
            apply {
                this.okText = okText
                this.okClickListener = okClickListener
            }

        fun setCancelText(cancelText: String) =
            apply { this.cancelText = cancelText }

        fun setCancelClickListener(cancelClickListener: View.OnClickListener) =
            apply { this.cancelClickListener = cancelClickListener }

        fun setCancelButton(cancelText: String, cancelClickListener: View.OnClickListener) =
            apply {
                this.cancelText = cancelText
                this.cancelClickListener = cancelClickListener
            }


        /**
         * Copies the current values, so later changes to the builder do not reach a dialog already
         * created.
         */
        fun create(): SimpleDialog {
            return SimpleDialog().also {
                it.activity = this.activity
                it.title = this.title
                it.message = this.message
                it.okText = this.okText
                it.okClickListener = this.okClickListener
                it.cancelText = this.cancelText
                it.cancelClickListener = this.cancelClickListener
            }
        }

        fun show(): SimpleDialog {
            return create().also { it.show() }
        }

    }

    // 包装 SimpleDialog，负责创建 AlertDialog
    class WrappedDialog(private val dialog: SimpleDialog? = null) : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Restored by the system without its SimpleDialog (texts and listeners): close it.
            if (dialog == null) { showsDialog = false; dismissAllowingStateLoss() }
        }

        /**
         * Fields left null on the builder show as empty text on the matching view or button.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            dialog!! // set for every dialog shown; one restored without it closes in onCreate
            val contentView = LayoutInflater.from(activity).inflate(R.layout.simple_dialog, null, false)
            val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
            val tvMessage = contentView.findViewById<TextView>(R.id.tv_message)
            val btnOk = contentView.findViewById<Button>(R.id.btn_ok)
            val btnCancel = contentView.findViewById<Button>(R.id.btn_cancel)

            tvTitle.text = dialog.title
            tvMessage.text = dialog.message
            btnOk.text = dialog.okText
            btnCancel.text = dialog.cancelText

            // The caller's listener runs before the dismiss, while the dialog is still showing.
            btnOk.setOnClickListener {
                dialog.okClickListener?.onClick(it)
                dialog.dismiss()
            }

            btnCancel.setOnClickListener {
                dialog.cancelClickListener?.onClick(it)
                dialog.dismiss()
            }

            // The AlertDialog only wraps the inflated view with the dialog style; the view's own
            // buttons replace AlertDialog's buttons.
            return AlertDialog.Builder(activity as AppCompatActivity, R.style.SimpleDialogStyle)
                .setView(contentView)
                .create()
        }

        /**
         * Clears the owner's reference so its next show creates a fresh fragment.
         */
        override fun onDestroy() {
            dialog?.destroy()
            super.onDestroy()
        }
    }
}
