package com.dorrara.ringing

import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.stub.Accounts
import com.dorrara.ringing.stub.Backend
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.utils.MD5
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/** Shared test set-up: the backend stand-in, emptied, and Rx run in place so a tap's request is answered at once. */
object TestSupport {
    fun backend(): Backend {
        // Both schedulers run work on the calling thread, so a request and its answer are done
        // before the tap or call returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // activities left open by an earlier test would still count as running
        com.dorrara.ringing.utils.AppManager.AppExit(org.robolectric.RuntimeEnvironment.getApplication())
        return Backend.shared.also { it.reset() }
    }

    /** Registers `phone` at the stand-in as the app does and logs in with the answer. */
    fun login(b: Backend, phone: String = "13800000000", password: String = "abc123"): User {
        val api = ApiManager.apiService
        api.sendMsg(AppConfig.createRequestBody(mapOf("phone" to phone, "smsType" to 1))).blockingFirst()
        val user = api.register(AppConfig.createRequestBody(mapOf("phone" to phone,
            "password" to MD5.getMessageDigest(password.toByteArray()),
            "verifyCode" to Accounts.smsCode(b, phone)))).blockingFirst().data!!
        // Stores the user as the app's logged-in one, so later calls carry its token.
        GlobalParam.loginSuccess(user)
        return user
    }
}

/** What the stand-in serves at `url`, as the app's image loader or player would fetch it. */
fun fetch(url: String): ByteArray = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().body!!.bytes()

/** The text of the toast shown last (CustomToast puts it in tv_prompt). */
fun lastToast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.view
    ?.findViewById<android.widget.TextView>(R.id.tv_prompt)?.text?.toString()

/** The first view below this one that shows `text`. */
fun android.view.View.withText(text: String): android.view.View? = when {
    this is android.widget.TextView && this.text.toString() == text && isShown -> this
    // Depth first in child order, and the first match wins; views that aren't shown never match.
    this is android.view.ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Runs `block` while the stand-in answers the calls whose path ends with `path` with `answer` (a server that fails, refuses
 *  or is slow), or as usual where it gives null. */
fun Backend.answering(path: String, answer: (okhttp3.mockwebserver.RecordedRequest) -> okhttp3.mockwebserver.MockResponse?, block: () -> Unit) {
    val real = server.dispatcher
    server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
        override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
            (if (request.path!!.endsWith(path)) answer(request) else null) ?: real.dispatch(request)
    }
    // Restored even when block throws, so later calls get the usual answers.
    try { block() } finally { server.dispatcher = real }
}
