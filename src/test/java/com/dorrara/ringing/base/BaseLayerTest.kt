/*
 * Checks the base layer the screens are built on, under Robolectric and against the Backend that
 * TestSupport.backend empties before each test. It covers the paging BaseListFragment, the ss
 * observer extension, RxTimerUtil and GlobalParam's login state. Pages takes every page load from
 * a queue of prepared Observables, so a test queues a reply before it triggers the load that
 * consumes it. show attaches a Pages to a bare activity and runs the main looper, so the first
 * load is done when it returns. The Rx io and main schedulers run in place, so each reply is
 * handled before getListData, or the click that asks for it, returns.
 */
package com.dorrara.ringing.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.dorrara.ringing.TestSupport
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.lastToast
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.utils.RxTimerUtil
import com.dorrara.ringing.withText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.constant.RefreshState
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ss

@RunWith(RobolectricTestRunner::class)
class BaseLayerTest {
    private lateinit var backend: com.dorrara.ringing.stub.Backend

    @Before fun setUp() { backend = TestSupport.backend() }

    /**
     * Builds one reply of the shape the list and ss read: code, data and msg, with msg empty
     * unless given. The codes used here are 1, 0, 1314 and 9527, and each is checked below for how
     * the base handles it.
     */
    private fun bean(code: Int, data: List<String>?, msg: String = "") = BaseBean<List<String>>().also { it.code = code; it.data = data; it.msg = msg }

    /** A list screen of the base as subclasses write one: pages of strings, empty on page 1 = empty, empty later = no more. */
    class Pages : BaseListFragment<BaseBean<List<String>>, String>() {
        /**
         * Each loadListData takes the head of this queue. An empty queue throws
         * NoSuchElementException, so every load a test triggers needs a reply queued first,
         * including the first load in show.
         */
        val replies = ArrayDeque<Observable<BaseBean<List<String>>>>()
        override fun loadListData() = replies.removeFirst()
        /**
         * This override only appends. The refresh case in pagingLoadsMoreUntilNoMoreData ends with
         * just [x], so it depends on the base emptying the list before a refresh adds to it.
         */
        override fun addData(isRefresh: Boolean, result: BaseBean<List<String>>) { data!!.addAll(result.data!!) }
        override fun setOrNotifyAdapter() {}
        /**
         * A non-empty page gives NORMAL. An empty or null list while page is still INIT_PAGE gives
         * EMPTY_DATA, and an empty list after a page has loaded gives NO_MORE_DATA.
         */
        override fun isNoMoreData(result: BaseBean<List<String>>) =
            if (!result.data.isNullOrEmpty()) NORMAL else if (page == INIT_PAGE) EMPTY_DATA else NO_MORE_DATA
        fun items() = data
        fun state() = progressLayout
        fun refresh() = swipeLoadLayout
    }

    /**
     * The replies passed in answer the first load and then any later ones, in order.
     */
    private fun show(vararg first: Observable<BaseBean<List<String>>>): Pages {
        val pages = Pages().apply { replies.addAll(first) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment before the idle below, and the idle then runs the posted
        // work so the first load has finished.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pages).commitNow()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return pages
    }

    /**
     * Traces the page counter: after [a, b] it is 2 and [c] moves it to 3. The empty reply leaves
     * it at 3 and the list at [a, b, c], and a refresh replaces the list with [x].
     */
    @Test fun pagingLoadsMoreUntilNoMoreData() {
        val pages = show(Observable.just(bean(1, listOf("a", "b"))))
        assertEquals(listOf("a", "b"), pages.items())
        assertEquals(2, pages.page)
        pages.replies.add(Observable.just(bean(1, listOf("c"))))
        pages.getListData(false)
        pages.replies.add(Observable.just(bean(1, emptyList())))
        pages.getListData(false)
        assertEquals(listOf("a", "b", "c"), pages.items())
        assertEquals(3, pages.page)
        pages.replies.add(Observable.just(bean(1, listOf("x"))))
        pages.getListData(true)
        assertEquals(listOf("x"), pages.items())
    }

    @Test fun pagingStatesForEmptyErrorAndLogin() {
        // An empty page 1 and code 1314 both end in the empty state.
        assertTrue(show(Observable.just(bean(1, emptyList()))).state().isEmpty)
        assertTrue(show(Observable.just(bean(1314, null, "no"))).state().isEmpty)

        // A failed request shows the error state. The button showing 重试 loads again and takes the
        // next queued reply.
        val failed = show(Observable.error(IOException()))
        assertTrue(failed.state().isError)
        failed.replies.add(Observable.just(bean(1, listOf("a"))))
        failed.state().withText("重试")!!.performClick()
        assertFalse(failed.state().isError)
        assertEquals(listOf("a"), failed.items())
        failed.replies.add(Observable.just(bean(0, null, "busy")))
        // Code 0 on a load-more shows its msg as a toast and leaves the refresh layout at None.
        // Three seconds of main-looper time let its posted work run before the checks.
        failed.refresh().autoLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertEquals("busy", lastToast())
        assertEquals(RefreshState.None, failed.refresh().state)

        // Code 9527 shows a button showing 去登录, and that button starts LoginActivity.
        val login = show(Observable.just(bean(9527, null, "login")))
        login.state().withText("去登录")!!.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
    }

    /**
     * Sorts three outcomes: code 1 goes to the success callback with the bean, and code 0 hands
     * its msg to onError. A thrown IOException reaches onError as 网络错误.
     */
    @Test fun observerSortsCodesAndFailures() {
        val ctx = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<String>()
        Observable.just(bean(1, null)).ss(ctx, false, { seen.add("ok ${it.data}") }, onError = { seen.add(it) })
        Observable.just(bean(0, null, "refused")).ss(ctx, false, { seen.add("ok") }, onError = { seen.add(it) })
        Observable.error<BaseBean<List<String>>>(IOException()).ss(ctx, false, { seen.add("ok") }, onError = { seen.add(it) })
        assertEquals(listOf("ok null", "refused", "网络错误"), seen)
    }

    @Test fun aFiredDelayLeavesALaterTimerRunning() {
        // The computation scheduler is replaced by a TestScheduler, so time moves only when the
        // test advances it.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        var ticks = 0
        RxTimerUtil.postDelay(100)
        val later = RxTimerUtil.interval(20) { ticks++ }
        // The first 100 ms fires postDelay and five interval ticks, and the next 100 ms must give
        // five more, 200 / 20 = 10 in all. That total only holds if the fired delay did not stop
        // the interval.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
        RxTimerUtil.cancel(later)
        // Clearing the handler gives later code the normal computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null)
        assertEquals(10, ticks)
    }

    @Test fun loginStateAndTokenReachTheBackend() {
        val posted = mutableListOf<String>()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The observer is bound to screen's lifecycle, so it receives logout_success while screen
        // is active.
        LiveEventBus.get().with("logout_success").observe(screen, Observer { posted.add("logout") })
        assertFalse(GlobalParam.isLogin())
        // TestSupport.login registers this second number and then calls GlobalParam.loginSuccess
        // with the answer.
        val user = TestSupport.login(backend, "13800000001")
        assertTrue(GlobalParam.isLogin())
        assertEquals(user.userId, GlobalParam.getUserId())
        assertEquals("13800000001", GlobalParam.getUserInfo()!!.phone)
        // the push registration sent at login passed the stand-in's token check
        assertTrue(backend.table("users").single().containsKey("registrationId"))

        // logout posts logout_success, and the idle delivers it to the observer.
        GlobalParam.logout()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(GlobalParam.isLogin())
        // After logout getUserInfo still returns an object, but its userId is empty.
        assertEquals("", GlobalParam.getUserInfo()!!.userId)
        assertEquals(listOf("logout"), posted)
        // The same push call made after logout is answered with 9527, the code the paging test
        // turns into the login prompt.
        val refused = ApiManager.apiService.modifyUserLoginJpush(AppConfig.createRequestBody(mapOf("userId" to user.userId))).blockingFirst()
        assertEquals(9527, refused.code)
    }
}
