/*
 * Holds one page of items with its page number, page size and total; it is open, so other classes
 * can extend it.
 */
package com.dorrara.ringing.ui.home.bean

open class Pagination<T>(val data: List<T>, val pageNo: Int, val pageSize: Int, val total: Int) {

}
