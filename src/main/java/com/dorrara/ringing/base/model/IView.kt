package com.dorrara.ringing.base.model

/**
 * A screen fed by a presenter: the result on success, a message on failure.
 */
interface IView<T> {
    /**
     * With T = Any, one screen can take several kinds of result and tell them apart by type.
     */
    fun showDataSucess(data: T)
    fun showDataError(str: String)
}
