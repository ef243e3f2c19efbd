/*
 * Holds one page of ChildData entries with page number, page size and total count.
 */
package com.dorrara.ringing.ui.dynamic.bean

import com.google.gson.annotations.SerializedName

data class ChatConsults(
    @SerializedName("data")
    val childData: List<ChildData>,
    val pageNo: Int,
    val pageSize: Int,
    val total: Int
)
