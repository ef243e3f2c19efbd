/*
 * Runs a callback on the Android main thread after a one-shot delay or at a fixed period, using
 * RxJava timers. Each call returns its own Disposable, while the shared mDisposable field is
 * overwritten by whichever of postDelay or interval ran last. cancel disposes a subscription only
 * if it is non-null and still live.
 */
package com.dorrara.ringing.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

object RxTimerUtil {

    // 快捷定时器
    private var mDisposable: Disposable? = null

    // 延迟  milliseconds: 毫秒
    fun postDelay(milliseconds: Long, task: ((Long) -> Unit)? = null): Disposable {
        // This is captured by the subscribe lambda and set in also, so the callback can dispose
        // the subscription that ran it.
        var disposable: Disposable? = null
        return Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                task?.invoke(it)
                // Disposes this delay's own subscription, never a later postDelay or interval.
                cancel(disposable)
            }.also {
                disposable = it
                mDisposable = it
            }
    }

    // 循环
    fun interval(milliseconds: Long, task: ((Long) -> Unit)? = null): Disposable {
        return Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                task?.invoke(it)
            }.also {
                mDisposable = it
            }
    }

    // 取消订阅
    fun cancel(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
