/*
 * Requests one page of chat entries for a session and turns the paged server reply into a flat
 * list inside a new BaseBean. Only the reply's code is always copied across, while the list is
 * copied only on success.
 */
package com.dorrara.ringing.model.dynamic

import com.lanvibex.kotlin.baselibs.mvp.BaseModel
import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.base.bean.ResultPageBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.http.HttpStatus
import io.reactivex.Observable

/**
 * describe: 问答
 */
class ChatModel : BaseModel() {


    fun getChatList(
        sessionId: String,
        pageNo: Int,
        pageSize: Int,
        sendTimestamp: String
    ): Observable<BaseBean<List<AnswersChatList>>> {
        val map = HashMap<String, Any>()
        map["sessionId"] = sessionId
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["sendTimestamp"] = sendTimestamp
        return ApiManager.apiService.getChatList(AppConfig.createRequestBody(map)).map {
            val bean = BaseBean<List<AnswersChatList>>()
            bean.code = it.code
            // A reply whose code is SUCCESS and whose data is a ResultPageBean has its childData
            // copied out as the list. Any other reply carries only its code, so callers must check
            // code before reading data.
            if (it.code == HttpStatus.SUCCESS && it.data is ResultPageBean<*>) {
                bean.data = it.data?.childData as List<AnswersChatList>
            }
            bean
        }
    }

}
