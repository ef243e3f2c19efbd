/*
 * Requests runtime permissions through RxPermissions and reports a single granted or denied result
 * to the callback. If the request is not fully granted, a dialog offers a retry, which runs the
 * whole request again, or a cancel, which reports false.
 */
package com.garlaren.taxiu.utils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.RxPermissions

object PermissionHelper {

    fun requestPermission(activity: AppCompatActivity, permissions: Array<String>, callback: (Boolean) -> Unit) {
        // Uses the built-in default hint message.
        requestPermission(activity, permissions, "需要开启以下权限才能使用", callback)
    }

    fun requestPermission(activity: AppCompatActivity, permissions: Array<String>, hintMsg: String, callback: (Boolean) -> Unit) {
        RxPermissions(activity)
            .request(*permissions)
            .subscribe { b ->
                if (b) {
                    callback(true)
                } else {
                    // Dismissing the dialog from a button does not fire the cancel listener, so
                    // each path invokes the callback only once.
                    AlertDialog.Builder(activity)
                        .setMessage(hintMsg)
                        .setPositiveButton("重试") { dialog, _ ->
                            dialog.dismiss()
                            // Retrying calls the method again with the same arguments, so the
                            // dialog can repeat until the user grants or gives up.
                            requestPermission(activity, permissions, hintMsg, callback)
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                            callback(false)
                        }
                        .setOnCancelListener { callback(false) }
                        .show()
                }
            }
    }

}
