package com.dorrara.ringing.widget.socket

import com.dorrara.ringing.base.bean.ChatBaseBean
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zhangke.websocket.dispatcher.ResponseDelivery
import com.zhangke.websocket.dispatcher.SimpleDispatcher

/**
 * Reads each chat socket text as a ChatBaseBean and posts it on LiveEventBus under
 * [CHAT_MESSAGE] for the chat screen; the socket listeners get the text with the parsed bean (null
 * when the text is not a chat message, which is then not posted).
 */
class AppResponseDispatcher : SimpleDispatcher() {

    companion object {
        const val CHAT_MESSAGE = "chat_message"
    }

    private val gson = Gson()

    override fun onMessage(message: String, delivery: ResponseDelivery) {
        val bean = try {
            gson.fromJson(message, ChatBaseBean::class.java)
        } catch (e: JsonParseException) {
            null
        }
        if (bean != null) {
            LiveEventBus.get().with(CHAT_MESSAGE).postValue(bean)
        }
        delivery.onMessage(message, bean)
    }
}
