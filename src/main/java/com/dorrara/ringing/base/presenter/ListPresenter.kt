package com.dorrara.ringing.base.presenter

import androidx.fragment.app.FragmentActivity
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.http.HttpStatus
import com.lanvibex.kotlin.baselibs.rx.BaseObserver
import com.lanvibex.kotlin.baselibs.rx.SchedulerUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads one page of a list and tells the view which paging state it reached.
 */
class ListPresenter<T> {

    private var mContext: FragmentActivity? = null
    private var mView: IListView<T>? = null
    /**
     * clear() in detachView cancels every load but leaves the container usable, so attachView can
     * follow again.
     */
    private val mDisposables = CompositeDisposable()

    fun attachView(context: FragmentActivity, view: IListView<T>) {
        mContext = context
        mView = view
    }

    /** Cancels the requests in flight and drops the view. */
    fun detachView() {
        mDisposables.clear()
        mView = null
        mContext = null
    }

    /**
     * Asks the view whether to show full-screen loading, then subscribes. A reply the view accepts
     * (getDataSuccess returns "") goes to loadListDataSuccess; code 9527 (not logged in) and 1314
     * (not this user's data) go to notLogin; any other failure goes to firstLoadListDataError while
     * nothing has loaded yet (isCreate), else to loadListDataError. loadListDataComplete ends every
     * load.
     */
    fun loadListData(observable: Observable<T>, isRefresh: Boolean, isCreate: Boolean) {
        mView?.checkNeedShowProgress()
        mDisposables.add(observable.compose(SchedulerUtils.ioToMain()).subscribe({ result ->
            val view = mView ?: return@subscribe
            // A view detached before the reply arrived gets nothing, not even
            // loadListDataComplete.
            val msg = view.getDataSuccess(result)
            // Results that are not a BaseBean have no code, so they never reach notLogin.
            val code = (result as? BaseBean<*>)?.code
            when {
                // The view decides success: an empty message wins whatever the code is.
                msg.isEmpty() -> view.loadListDataSuccess(isRefresh, result)
                // Only a BaseBean can match here, so code is not null.
                code == HttpStatus.NOT_LOGIN || code == HttpStatus.NOT_PATIENT_ID -> view.notLogin(code, msg)
                isCreate -> view.firstLoadListDataError(isRefresh, msg)
                else -> view.loadListDataError(msg)
            }
            view.loadListDataComplete()
        }, { e ->
            val view = mView ?: return@subscribe
            // Network and parse errors never go to notLogin, only to the two error callbacks.
            val msg = BaseObserver.errorMessage(e)
            if (isCreate) view.firstLoadListDataError(isRefresh, msg) else view.loadListDataError(msg)
            view.loadListDataComplete()
        }))
    }

    interface IListView<T> {
        /** Shows full-screen loading when the view wants it. */
        fun checkNeedShowProgress()

        /** "" when the result is usable, else the message to show. */
        fun getDataSuccess(result: T): String

        fun loadListDataSuccess(refresh: Boolean, result: T)

        /** Nothing has loaded yet: show the error with a retry. */
        fun firstLoadListDataError(isRrefresh: Boolean, msg: String)

        /** type is 9527 (not logged in) or 1314 (no data for this user). */
        fun notLogin(type: Int, msg: String)

        /** A later load failed while data is shown. */
        fun loadListDataError(errMsg: String)

        /** Ends the refresh animation; called after every load. */
        fun loadListDataComplete()
    }
}
