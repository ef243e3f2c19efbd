/*
 * Asks the server whether this installed version needs an upgrade, sending the package name, OS
 * name and current version name. If an upgrade is needed, it shows a download dialog whose confirm
 * button starts UpdateService with the APK file name and download URL. Forced upgrades leave the
 * dialog open after confirming and pass true to its cancel-hint and cancelable settings. Error
 * texts and the up-to-date notice go back through onMessage.
 */
package com.dorrara.ringing.utils

import android.app.Activity
import android.content.Intent
import com.lanvibex.kotlin.baselibs.utils.AppUtils
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.receiver.update.UpdateService
import com.dorrara.ringing.ui.mine.bean.VersionBean
import com.dorrara.ringing.widget.MessageDialog
import unnamed.ss

object ApkCheckUtil {

     fun checkApkVersion(context: Activity, onMessage: ((String) -> Unit)) {
        val hashMap = HashMap<String, String>()
        hashMap["appName"] = "com.dorrara.ringing"
        hashMap["osName"] = "android"
        //==========当前版本号==============
        hashMap["appVersion"] = AppUtils.getVerName(context)
        // Null response data ends the flow with no dialog and no message. Only isNeedUpgrade == 1
        // opens the dialog, and any other value reports that the app is up to date.
        ApiManager.apiService.getAppSystemVersion(AppConfig.createRequestBody(hashMap)).ss(MyApplication.application, onSuccess = {
            it.data?.let { data ->
                if (data.isNeedUpgrade == 1) { //去更新
                    initDialog(context, data)
                } else {
                    onMessage("当前已是最新版本")
                }
            }
        }, onError = {
            onMessage.invoke(it)
        })
    }

    private fun initDialog(context: Activity, verisonBean: VersionBean?) {

        val builder = MessageDialog.Builder(context)
        // 设置标题
        builder.setTitle("下载更新")
        // A missing note gives an empty message body.
        builder.setMessage(verisonBean?.upgradeNote ?: "")

        // 确认按钮文本
        builder.setCommit("立即下载", onClickListener = object : MessageDialog.OnClickListener {

            override fun onClick(dialog: MessageDialog.Builder?) {
                // For a forced upgrade (isForceUpgrade == 1), the dialog stays showing while the
                // download service starts.
                if (verisonBean == null || verisonBean.isForceUpgrade != 1) {
                    dialog?.dismiss()
                }
                val intent = Intent(context, UpdateService::class.java)
                // The APK name is the text after the last slash. For example, .../files/ring.apk
                // gives ring.apk.
                intent.putExtra("apkName", verisonBean?.downloadUrl?.substring(verisonBean.downloadUrl?.lastIndexOf("/")!!
                        + 1, verisonBean.downloadUrl?.length!!))
                intent.putExtra("downloadUrl", verisonBean?.downloadUrl)
                context.startService(intent)
            }
        })

        // 取消按钮文本
        builder.setCancel("暂不下载", object : MessageDialog.OnClickListener {

            override fun onClick(dialog: MessageDialog.Builder?) {
                dialog?.dismiss()
            }

        })
        // Both flags are true only when the bean exists and marks the upgrade as forced.
        builder.setHintCancel((verisonBean != null && verisonBean!!.isForceUpgrade == 1))
        builder.setCancelable((verisonBean != null && verisonBean!!.isForceUpgrade == 1))
        builder.show()

    }
}
