package com.dorrara.ringing.base.presenter

import android.content.Context

/**
 * Holds the view and the model between attachView and detachView; subclasses build the model in
 * initModel, which attachView calls.
 */
abstract class BasePresenter<V, M> {

    var mModel: M? = null
    var mView: V? = null
    var mContext: Context? = null

    abstract fun initModel()

    /**
     * Calling this again replaces the context, the view and the model, so it also works after
     * detachView.
     */
    fun attachView(context: Context, view: V) {
        mContext = context
        mView = view
        // Runs last, so initModel can already use mContext and mView.
        initModel()
    }

    /** Drops the view, so replies that arrive later reach no screen. */
    fun detachView() {
        mView = null
        mModel = null
        mContext = null
    }
}
