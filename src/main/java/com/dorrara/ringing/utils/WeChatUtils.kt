/*
 * Shares text or a local image file to WeChat through the WeChat OpenSDK, sending a
 * SendMessageToWX request through the API object held by MyApplication. shareToWx builds a
 * WXMediaMessage for the chosen SendType. It returns without sending when the type is unsupported
 * or the content is invalid. Otherwise it tags the request with a transaction string and maps
 * scene 0 to a chat and scene 1 to the timeline. Images also get a 150 x 150 thumbnail encoded
 * into thumbData.
 */
package com.dorrara.ringing.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dorrara.ringing.app.MyApplication
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import java.io.File

/**
 * 微信帮助类
 */
class WeChatUtils private constructor() {

    private val THUMB_SIZE = 150

    object SendType {
        const val TEXT = 1
        const val IMAGE = 2
        const val VOICE = 3
        const val VIDEO = 4
        const val WEB = 5
    }

    companion object {
        private var instance: WeChatUtils? = null
        /**
         * The instance is created lazily on the first call, and the context argument is not used.
         */
        fun getInstance(context: Context): WeChatUtils {
            if (instance == null) {
                synchronized(this) {
                    instance = WeChatUtils()
                }
            }
            return instance!!
        }
    }

    /**
     * 分享
     *
     * @param type  1  文字   2  图片
     * @param obj    内容
     * @param title 标题
     * @param scene 0  对话  1 朋友圈
     */
    fun shareToWx(type: Int, obj: Any, title: String, message: String, scene: Int = 0) {
        var msg: WXMediaMessage? = null
        when (type) {

            // A non-String obj leaves msg null, so the method returns before sending.
            SendType.TEXT -> if (obj is String) {
                val textObj = WXTextObject()
                textObj.text = obj
                msg = WXMediaMessage(textObj)
                msg.title = title
                msg.description = message
                msg.mediaTagName = obj
            }

            SendType.IMAGE -> {
                if (obj !is String) return

                if (!File(obj).exists()) return

                val imageObj = WXImageObject()
                imageObj.imagePath = obj
                msg = WXMediaMessage(imageObj)
                msg.title = title
                msg.description = message

                // 原来的bitmap要释放掉
                val bitmap = BitmapFactory.decodeFile(obj)
                // The image is scaled to exactly 150 x 150 whatever its aspect ratio, so
                // non-square images are stretched.
                val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
                // The full-size bitmap is released once the thumbnail exists, unless it already was
                // 150 x 150 and is the thumbnail itself; bmpToByteArray recycles the thumbnail.
                if (thumbBmp != bitmap) bitmap.recycle()

                msg.thumbData = Util.bmpToByteArray(thumbBmp, true)
            }

            else -> {
            }
        }

        if (msg == null) return

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction(
                when (type) {
                    SendType.TEXT -> "text"
                    SendType.IMAGE -> "img"
                    else -> null
                }
            )
            this.message = msg
            // Any scene other than 0 or 1 sends a scene value of 0.
            this.scene = if (scene == 0) SendMessageToWX.Req.WXSceneSession else if (scene == 1) SendMessageToWX.Req.WXSceneTimeline else 0
        }

        MyApplication.api!!.sendReq(req)
    }

    /**
     * The result is the type name followed by the current time in milliseconds, for example "img"
     * then the timestamp. A null type gives the bare timestamp.
     */
    private fun buildTransaction(type: String?) = (if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis())!!
}
