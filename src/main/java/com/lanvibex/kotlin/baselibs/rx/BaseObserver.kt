package com.lanvibex.kotlin.baselibs.rx

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.http.HttpStatus
import com.google.gson.JsonParseException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import retrofit2.HttpException

/**
 * Sorts a request's outcome:
 * - a BaseBean with code HttpStatus.SUCCESS (1) goes to onSuccess, also when its data is null;
 * - a BaseBean with code HttpStatus.NOT_LOGIN (9527) goes to onNotBody (HomeModel shows a login card for it);
 * - a BaseBean with any other code goes to onError with its msg;
 * - a result that is not a BaseBean goes to onNotBody;
 * - a failure goes to onError with a message for its kind.
 * With isShowLoading, a loading dialog stays up (on an Activity context) until the request ends.
 */
abstract class BaseObserver<T>(private val context: Context, private val isShowLoading: Boolean) : Observer<T> {

    private var loadingDialog: Dialog? = null

    abstract fun onSuccess(t: T)

    abstract fun onError(t: String)

    abstract fun onNotBody(t: T)

    override fun onSubscribe(d: Disposable) {
        if (isShowLoading) showLoading()
    }

    override fun onNext(t: T) {
        if (t is BaseBean<*>) {
            when (t.code) {
                HttpStatus.SUCCESS -> onSuccess(t)
                HttpStatus.NOT_LOGIN -> onNotBody(t)
                else -> onError(t.msg)
            }
        } else {
            onNotBody(t)
        }
    }

    override fun onError(e: Throwable) {
        hideLoading()
        onError(errorMessage(e))
    }

    override fun onComplete() {
        hideLoading()
    }

    private fun showLoading() {
        val activity = context as? Activity ?: return
        if (activity.isFinishing) return
        loadingDialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(activity))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            show()
        }
    }

    private fun hideLoading() {
        val activity = context as? Activity
        loadingDialog?.let { if (it.isShowing && activity?.isDestroyed != true) it.dismiss() }
        loadingDialog = null
    }

    companion object {
        /** The message shown for a failed request, by kind of failure. */
        fun errorMessage(e: Throwable): String = when (e) {
            is HttpException -> "服务器异常"
            is IOException -> "网络错误"
            is JsonParseException -> "API解析异常"
            else -> "请求未知错误"
        }
    }
}
