/*
 * Value record where only pushEnable is a var, so equals and hashCode change when it is
 * reassigned.
 */
package com.dorrara.ringing.ui.mine.bean

data class PushManageBean(
    val messageName:String,
    val messageType:Int,
    var pushEnable:Int
)
