/*
 * Handles JPush callbacks. A custom message is parsed from JSON into NoticeBean, and type "41"
 * opens HospitalNoticeActivity with its data when AppManager.isLaunchActivity is true for
 * MainActivity. A tapped notification is logged, and the SDK's default handling is skipped in that
 * same case. Any exception while parsing or launching in onMessage is caught and printed, so a
 * malformed payload does not escape the receiver.
 */
package com.dorrara.ringing.receiver

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.lanvibex.kotlin.baselibs.utils.NLog
import com.google.gson.Gson
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.home.activity.HospitalNoticeActivity
import com.dorrara.ringing.ui.home.bean.NoticeBean
import com.dorrara.ringing.utils.AppManager

class PushReceiver : JPushMessageReceiver() {
    private val TAG = PushReceiver::class.java.simpleName

    /** * 自定义消息推送的内容 */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        try {
            val noticeBean =
                customMessage?.message?.let { Gson().fromJson(it, NoticeBean::class.java) }
            // A null message or any type other than "41" matches no branch, so nothing happens.
            when (noticeBean?.type) {
                "41" -> {
                    if (AppManager.isLaunchActivity(context,MainActivity::class.java)){
                        HospitalNoticeActivity.launch(context!!,noticeBean.data)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        val extras = message?.notificationExtras ?: ""
        NLog.e(TAG, "onAliasOperatorResult=========$extras")
        // Returning before super skips the default handling of the tap while isLaunchActivity
        // reports MainActivity.
        if (AppManager.isLaunchActivity(context,MainActivity::class.java))return
        super.onNotifyMessageOpened(context, message)
    }

    private fun openActivity(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun getTopActivity(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = am.getRunningTasks(1)[0]
        return info?.topActivity?.className
    }
}
