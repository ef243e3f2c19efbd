/*
 * Provides stateless helpers for the app's screens: turning a string map or list into a list or
 * comma-joined text, copying text to the system clipboard, building fixed lists for the home
 * footer buttons and relationship choices, and building outgoing chat messages. chatParams and
 * sendAnswersChatList fill an AnswersChatList from the same ChildData fields, using empty strings
 * when a field is missing. chatParams wraps that message in a map for sending, while
 * sendAnswersChatList returns it directly with status SENDING.
 */
package com.dorrara.ringing.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

import androidx.core.content.ContextCompat

import com.dorrara.ringing.R
import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import com.dorrara.ringing.ui.dynamic.bean.MessageStatus
import com.dorrara.ringing.ui.home.bean.HomeFootBean

object DataUtlis {

    /**
     * The order follows HashMap iteration, not insertion order, so callers cannot rely on the
     * order of the cases.
     */
    fun getCaseList(map: HashMap<String, String>): List<String> {
        val caseList = arrayListOf<String>()

        map.values.forEach {
            caseList.add(it)
        }
        return caseList
    }

    /**
     * Joins with commas and no spaces, e.g. ["a", "b", "c"] gives "a,b,c"; both a null and an
     * empty list give "".
     */
    fun caseLisToString(stringList: List<String>?): String {
        if (stringList == null) {
            return ""
        }
        var caseString = StringBuilder()
        var flag = false
        for (str in stringList) {
            if (flag) {
                caseString.append(",")
            } else {
                flag = true
            }
            caseString.append(str)
        }

        return caseString.toString()
    }

    /**
     * 复制文本到剪贴板
     *
     */
    fun copy(
        activity: Context,
        copyStr: String
    ): Boolean {
        // Any exception from getting the service or setting the clip is returned as false instead
        // of being thrown.
        return try {
            val cmb: ClipboardManager =
                activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", copyStr))
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取首页底部功能按钮列表
     *
     */
    fun getHomeFootData(context: Context): List<HomeFootBean> {
        return arrayListOf<HomeFootBean>().apply {
            // Each !! makes a missing drawable throw, and the add order here is the order of the
            // buttons handed to callers.
            add(HomeFootBean("轨迹定位", ContextCompat.getDrawable(context, R.mipmap.ic_home_location)!!))
            add(HomeFootBean("拨打设备", ContextCompat.getDrawable(context, R.mipmap.ic_home_call)!!))
            add(
                HomeFootBean(
                    "每日健康目标",
                    ContextCompat.getDrawable(context, R.mipmap.ic_home_healthy_target)!!
                )
            )
            add(
                HomeFootBean(
                    "亲情号码",
                    ContextCompat.getDrawable(context, R.mipmap.ic_home_relatives_phone)!!
                )
            )
            add(HomeFootBean("设备设置", ContextCompat.getDrawable(context, R.mipmap.ic_home_device_set)!!))
            add(HomeFootBean("随访电话", ContextCompat.getDrawable(context, R.mipmap.ic_home_visit_phone)!!))
        }
    }

    /**
     * Returns a fixed, ordered list of relationship labels with 其他 last.
     */
    fun getRelationshipData(): List<String> {
        return arrayListOf<String>().apply {
            add("本人")
            add("父亲")
            add("母亲")
            add("祖父")
            add("祖母")
            add("外祖父")
            add("外祖母")
            add("夫妻")
            add("儿子")
            add("女儿")
            add("其他")
        }
    }

    /**
     * Wraps a chat message as {"type": 3, "data": AnswersChatList}. The message itself carries
     * isPatient "1". A null chatData gives empty strings for every session and user field.
     */
    fun chatParams(
        content: String,
        contentType: String,
        chatData: ChildData?,
        contentLength: String = "",
        videoThumbnail: String = ""
    ): HashMap<String, Any> {
        var params = hashMapOf<String, Any>()
        params["type"] = 3
        val sessionId = chatData?.sessionId ?: ""
        val fromUserId = chatData?.fromUserId ?: ""
        val fromUserName = chatData?.fromUserName ?: ""
        val fromUserPhoto = chatData?.fromUserPhoto ?: ""
        val toGroupId = chatData?.toGroupId ?: ""
        val toGroupName = chatData?.toGroupName ?: ""
        val toGroupPhoto = chatData?.toGroupPhoto ?: ""

        // The recipient fields come from the group fields of chatData, so toUserId holds
        // toGroupId; listId is the build time in milliseconds as text, and gmtCreate is left
        // empty.
        val dataBen = AnswersChatList(
            listId = System.currentTimeMillis().toString(),
            content = content,
            contentType = contentType,
            fromUserId = fromUserId,
            fromUserName = fromUserName,
            fromUserPhoto = fromUserPhoto,
            videoThumbnail = videoThumbnail,
            isPatient = "1",
            sessionId = sessionId,
            toUserId = toGroupId,
            toUserName = toGroupName,
            toUserPhoto = toGroupPhoto,
            gmtCreate = "",
            contentLength = contentLength
        )

        params["data"] = dataBen
        return params
    }

    /**
     * Builds the same message as chatParams but without the wrapping map, marks it SENDING and
     * does not pass contentLength.
     */
    fun sendAnswersChatList(
        content: String,
        contentType: String,
        chatData: ChildData?,
        videoThumbnail: String = ""
    ): AnswersChatList {
        val sessionId = chatData?.sessionId ?: ""
        val fromUserId = chatData?.fromUserId ?: ""
        val fromUserName = chatData?.fromUserName ?: ""
        val fromUserPhoto = chatData?.fromUserPhoto ?: ""
        val toGroupId = chatData?.toGroupId ?: ""
        val toGroupName = chatData?.toGroupName ?: ""
        val toGroupPhoto = chatData?.toGroupPhoto ?: ""

        return AnswersChatList(
            listId = System.currentTimeMillis().toString(),
            content = content,
            contentType = contentType,
            fromUserId = fromUserId,
            fromUserName = fromUserName,
            fromUserPhoto = fromUserPhoto,
            videoThumbnail = videoThumbnail,
            isPatient = "1",
            sessionId = sessionId,
            toUserId = toGroupId,
            toUserName = toGroupName,
            toUserPhoto = toGroupPhoto,
            gmtCreate = "",
            status = MessageStatus.SENDING
        )
    }
}
