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
                         onError:((message:String) -> Unit)? = null){
    compose(SchedulerUtils.ioToMain()).subscribe(object : BaseObserver<T>(context,isShowLoading){
        override fun onSuccess(t: T) {
            onSuccess(t)
        }

        // Failures reach the caller only as a message string; with no onError lambda they are
        // dropped here silently.
        override fun onError(t: String) {
            onError?.invoke(t)
        }

        // onNotBody is optional, so without that lambda such results are ignored rather than sent
        // to onSuccess.
        override fun onNotBody(t: T) {
            onNotBody?.invoke(t)
        }

    })
}
