/*
 * Base for paged list screens. A ListPresenter runs the Observable returned by loadListData and
 * reports back through the IListView callbacks, which drive the ProgressLayout and
 * SmartRefreshLayout. T is the response type and E the element type held in data. Lazy load and
 * pull-to-refresh request with isRefresh true, and load-more with false. On success, isNoMoreData
 * classifies the result; then page advances, addData merges the result and setOrNotifyAdapter
 * updates the list. The presenter exists only between onViewAttach and onViewDetach, so a load
 * requested outside that window does nothing.
 */
package com.dorrara.ringing.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.bean.BaseBean
import com.dorrara.ringing.http.HttpStatus
import com.dorrara.ringing.base.presenter.ListPresenter
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.widget.ProgressLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.Observable

/**
 * 支持多种带分页的地方
 */
abstract class BaseListFragment<T, E> : BaseFragment(), ListPresenter.IListView<T> {
    /**
     * Created in onViewAttach; while it is null, getListData does nothing.
     */
    private var mPresenter: ListPresenter<T>? = null


    /**
     * Created on the first successful load and cleared on refresh by resetData; subclasses fill it
     * in addData.
     */
    protected var data: ArrayList<E>? = null // 容器

    protected lateinit var recyclerView: RecyclerView

    protected lateinit var progressLayout: ProgressLayout
    protected lateinit var swipeLoadLayout: SmartRefreshLayout

    /**
     * 正常状态
     */
    val NORMAL = 0

    /**
     * 空数据
     */
    val EMPTY_DATA = 1

    /**
     * 没有更多数据
     */
    val NO_MORE_DATA = 2

    /**
     * 初始页：第一页
     */
    val INIT_PAGE = 1

    /**
     * 分页大小
     */
    val INIT_PAGE_SIZE = 10

    /**
     * 是否创建View
     */
    // 因为懒加载,所以view创立时和douBindView方法会有一定的延时
    // 当页面跳转回来的时候,需要判断后再根据刷新
    protected var isCreate = true


    /**
     * 当前页
     */
    var page = INIT_PAGE
        /**
         * Next page to request. It is 1 before any load and 2 after the first page succeeds,
         * because a refresh resets it to 1 and then increments it; each later load-more success
         * adds one.
         */
        protected set

    /**
     * 是否支持添加更多：添加更多后才可以监听
     */
    private var mIsOpenLoadMore = true


    /**
     * Needs progress_layout, recyclerView and swipeLoadLayout in the root view; a null root or a
     * missing id throws at the !!.
     */
    override fun initBaseLayout(rootView: ViewGroup?) {
        super.initBaseLayout(rootView)
        progressLayout = rootView?.findViewById(R.id.progress_layout)!!
        // 重试的问题,抽到父类里面设置

        recyclerView = rootView.findViewById(R.id.recyclerView)!!
        swipeLoadLayout = rootView.findViewById(R.id.swipeLoadLayout)!!

        // 没有数据的时候自动加载更多
        setAutoLoadMore(true)
        // 下拉刷新
        swipeLoadLayout.setOnRefreshListener { onRefresh() }
        // 加载更多
        swipeLoadLayout.setOnLoadMoreListener { getListData(false) }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 懒加载
    ///////////////////////////////////////////////////////////////////////////

    override fun lazyLoad() {
        // The first visible load goes through the refresh path, so page restarts and data is
        // replaced.
        getListData(true)
    }

    ///////////////////////////////////////////////////////////////////////////
    // 数据请求的生命周期
    ///////////////////////////////////////////////////////////////////////////
    override fun onViewAttach() {
        // activity!! throws if the fragment has no activity at this point.
        mPresenter = ListPresenter()
        mPresenter?.attachView(activity!!, this)
    }

    override fun onViewDetach() {
        mPresenter?.detachView()
    }


    override fun initListener() {
        super.initListener()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A recreated view counts as new again, so the next load shows the loading state and
        // starts from page 1.
        isCreate = true
        page = INIT_PAGE
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////
    override fun initView(view: View) {
    }

    /**
     * 刷新
     */
    protected fun onRefresh() {
        // page is reset here, but data is cleared only once the new page arrives, so the old list
        // stays visible until then.
        page = INIT_PAGE
        getListData(true)
    }

    override fun checkNeedShowProgress() {
        // The full-screen loader appears only on a first load or while an error or empty state is
        // showing, so refreshing over visible content keeps the list on screen.
        if ((isCreate || progressLayout.isError || progressLayout.isEmpty)
                && needShowProgress()) {
            progressLayout.showLoading()
        }
    }


    open fun needShowProgress(): Boolean {
        return true
    }

    open fun getListData(isRefresh: Boolean) {
        mPresenter?.let {
            // loadListData is called on every request, so a subclass can read the current page
            // when building the Observable.
            it.loadListData(loadListData(), isRefresh, isCreate)
        }
    }

    /**
     * 子类重写
     */
    abstract fun loadListData(): Observable<T>


    fun resetData() {
        page = INIT_PAGE
        data?.clear()

    }


    override fun getDataSuccess(
            result: T
    ): String {
        // A result that is not a BaseBean always gives an empty string; a BaseBean whose code is
        // not HttpStatus.SUCCESS gives its msg.
        if (result is BaseBean<*>) {
            if (result.code != HttpStatus.SUCCESS) {
                return result.msg
            }
        }
        return ""
    }

    abstract fun addData(isRefresh: Boolean, result: T)

    override fun loadListDataSuccess(refresh: Boolean, result: T) {
        // 获取结果
        if (null == data) {
            data = ArrayList<E>()
        }

        /**
         * 1.空数据处理
         */
        val ret = isNoMoreData(result)
        // On EMPTY_DATA or NO_MORE_DATA the method returns early, leaving page, data and the
        // adapter unchanged.
        if (ret == EMPTY_DATA) {
            // 初始页为空时的情形
            onDataEmpty()
            return
        } else if (ret == NO_MORE_DATA) { // 没有更多数据的情形
            // Puts the footer into its no-more state; a later refresh that returns NORMAL clears
            // it again below.
            swipeLoadLayout.finishLoadMoreWithNoMoreData()
            // 即使出现空的情形，有可能是加载更多的时候
            return
        }


        // 进行初始化第一页的加载成功
        progressLayout.showContent()
        // From here on, checkNeedShowProgress shows the full-screen loader only while an error or
        // empty state is showing.
        if (isCreate) {
            isCreate = false
        }


        /**
         * 2.冗余数据处理
         */
        // 下拉刷新
        if (refresh) {
            // 清除数据
            resetData()
        }
        else {
            // Ending the refresh is left to loadListDataComplete; only the load-more footer is
            // finished here.
            swipeLoadLayout.finishLoadMore()
        }

        // Example: a refresh sets page to 1 in resetData, so it becomes 2 here; a following
        // load-more makes it 3.
        page++

        /**
         * 3.真正的展示数据
         */
        addData(refresh, result)

        setOrNotifyAdapter()

        /**
         * 刷新后再次允许加载更多
         */
        if (refresh) {

            // ret can only be NORMAL here, so after a refresh this re-opens load-more unless
            // setLoadMoreEnable has turned it off.
            if (ret == NORMAL && getLoadMoreEnable()) {
                swipeLoadLayout.resetNoMoreData()
            }
        }
    }

    abstract fun setOrNotifyAdapter()

    /**
     * 判断返回数据的状态
     *
     * @return NORMAL、EMPTY_DATA 或 NO_MORE_DATA
     */
    abstract fun isNoMoreData(result: T): Int

    /**
     * 第一次加载失败 进行重试的情形
     */
    override fun firstLoadListDataError(isRrefresh: Boolean, msg: String) {
        // Retry repeats the same kind of request with the current page.
        progressLayout.showError(msg) { getListData(isRrefresh) }
    }

    override fun notLogin(type: Int, msg: String) {
        // Other types are ignored; the NOT_LOGIN button calls GlobalParam.isLoginOrJump.
        when (type) {
            HttpStatus.NOT_PATIENT_ID -> {
                progressLayout.showEmpty()
            }
            HttpStatus.NOT_LOGIN -> {
                progressLayout.showLogin {
                    if (!GlobalParam.isLoginOrJump()) {

                    }
                }
            }
        }
    }

    override fun loadListDataError(errMsg: String) {
        // Toast的提示，并结束加载更多
        CustomToast(activity,errMsg).show()
        // Passing false marks the load-more as failed; page is not advanced, so the next attempt
        // asks for the same page.
        swipeLoadLayout.finishLoadMore(false)
    }

    override fun loadListDataComplete() {
        swipeLoadLayout.finishRefresh()
    }

    // 数据为空
    open fun onDataEmpty() {
        progressLayout.showEmpty()
    }

    fun setRefreshEnable(refreshEnable: Boolean) {
        swipeLoadLayout.setEnableRefresh(refreshEnable)
    }

    fun setAutoLoadMore(autoLoad: Boolean) {
        swipeLoadLayout.setEnableAutoLoadMore(autoLoad)
    }

    fun setLoadMoreEnable(loadMoreEnable: Boolean) {
        // Kept alongside the layout's own flag because the refresh branch of loadListDataSuccess
        // reads it.
        mIsOpenLoadMore = loadMoreEnable
        swipeLoadLayout.setEnableLoadMore(loadMoreEnable)
    }

    fun getLoadMoreEnable(): Boolean {
        return mIsOpenLoadMore
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_list
    }

}
