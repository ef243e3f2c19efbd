/*
 * Loads one page of a consultation's chat messages through ChatModel and hands the list to the
 * view, while a failure message is shown as a toast instead of being passed to the view.
 */
package com.dorrara.ringing.presenter.dynamic

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.base.bean.AnswersChatList
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.dynamic.ChatModel

import java.util.ArrayList

import unnamed.ss

class ConsultationDetailPresenter : BasePresenter<IView<ArrayList<AnswersChatList>>, ChatModel>() {

    override fun initModel() {
        mModel = ChatModel()
    }

    fun getChatList(sessionId: String, pageNo: Int, pageSize: Int, sendTimestamp: String) {
        // If initModel has not set mModel, nothing is requested; mContext must be non-null here or
        // this throws.
        mModel?.getChatList(sessionId, pageNo, pageSize, sendTimestamp)?.ss(mContext!!, false, {
            // A reply with null data makes no view call at all, and the cast requires the list to
            // be an ArrayList.
            it.data?.apply {
                mView!!.showDataSucess(this as ArrayList<AnswersChatList>)
            }
        }) {
            CustomToast(mContext, it).show()
        }
    }
}
