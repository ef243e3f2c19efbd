/*
 * Counts down once per second from a configurable start, 60 by default. Each remaining value goes
 * to a listener on the main thread, and onFinish is called when the count reaches zero. Configure
 * it with the chained setters before start, because the map reads mStartTimeSecond on every tick.
 * cancel stops the count without calling onFinish.
 */
package com.dorrara.ringing.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class TimeCountHelper {

    private var mStartTimeSecond = 60
    private var mTimeCountListener: TimeCountListener? = null
    private var mDisposable: Disposable? = null

    companion object {
        fun newInstance() = TimeCountHelper()
    }

    fun start() {
        // interval emits 0 immediately, then 1, 2 and so on. With a start of 3 the listener sees
        // 3, 2 and 1, then onFinish at 0.
        mDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
            .map(Function<Long, Long> { mStartTimeSecond - it })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                when {
                    // The countdown stops at zero, so onFinish is called once.
                    it <= 0 -> { mDisposable?.dispose(); mTimeCountListener?.onFinish() }
                    else -> mTimeCountListener?.onChange(it)
                }
            })
    }

    fun cancel() {
        mDisposable?.dispose()
    }

    fun setTimeCountListener(timeCountListener: TimeCountListener): TimeCountHelper {
        mTimeCountListener = timeCountListener
        return this
    }

    fun setStartTimeSecond(time: Int): TimeCountHelper {
        mStartTimeSecond = time
        return this
    }

    interface TimeCountListener {
        fun onChange(seconds: Long)
        fun onFinish()
    }
}
