/*
 * One page of results: the items come from the JSON key data into childData, along with the page
 * counts.
 */
package com.dorrara.ringing.base.bean

import com.google.gson.annotations.SerializedName

class ResultPageBean<T>(
        @SerializedName("data")
        val childData: List<T>,
        val pageNo: Int,
        val pageSize: Int,
        val total: Int
)
