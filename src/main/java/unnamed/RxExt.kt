package unnamed

import android.content.Context
import com.lanvibex.kotlin.baselibs.rx.BaseObserver
import com.lanvibex.kotlin.baselibs.rx.SchedulerUtils
import io.reactivex.Observable

/**
 * Subscribes on the io thread, observes on the main thread and forwards results to the given callbacks.
 */
fun <T> Observable<T>.ss(context: Context, isShowLoading: Boolean = true,
                         onSuccess:(data:T) -> Unit = {},
                         onNotBody:((data:T) -> Unit)? = null,
                         onError:((message:String) -> Unit)? = null,
                         // Other names callers use for the same three: the last one also takes a trailing lambda.
                         isShowLoad: Boolean = isShowLoading, loadingDefault: Boolean = isShowLoad,
                         onNext: (data:T) -> Unit = onSuccess, success: (data:T) -> Unit = onNext,
                         onFailed: ((message:String) -> Unit)? = onError, fail: ((message:String) -> Unit)? = onFailed,
                         error: ((message:String) -> Unit)? = fail, failFun: ((message:String) -> Unit)? = error,
                         request: ((message:String) -> Unit)? = failFun){
    compose(SchedulerUtils.ioToMain()).subscribe(object : BaseObserver<T>(context,loadingDefault){
        override fun onSuccess(t: T) {
            success(t)
        }

        // Failures reach the caller only as a message string; with no onError lambda they are
        // dropped here silently.
        override fun onError(t: String) {
            request?.invoke(t)
        }

        // onNotBody is optional, so without that lambda such results are ignored rather than sent
        // to onSuccess.
        override fun onNotBody(t: T) {
            onNotBody?.invoke(t)
        }

    })
}
