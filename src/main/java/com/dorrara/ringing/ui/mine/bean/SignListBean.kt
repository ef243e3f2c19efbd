/*
 * Holds one entry of a service list as a data class that Java serialization can write, since it
 * implements Serializable.
 */
package com.dorrara.ringing.ui.mine.bean

import java.io.Serializable

/**
 * Every field has a default, with text as null and numbers as 0, so an empty instance can be built
 * and readers must handle missing values.
 */
data class SignListBean(
    val endDate: String?=null,
    val groupId: String?=null,
    val groupName: String?=null,
    val departmentName:String?=null,
    val groupAdvantage: String?=null,
    val groupPhoto: String?=null,
    val hospitalId: String?=null,
    val orderId: Int=0,
    val position: String?=null,
    val realName: String?=null,
    val serviceDays: Int=0,
    val serviceId: String?=null,
    val serviceName: String?=null,
    val serviceStatus: Int=0,
    val startDate: String?=null
): Serializable
