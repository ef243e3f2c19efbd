/*
 * Holds one signed service record with its user, patient and order ids, price, start and end
 * dates, day count and goods list, serializable through java.io.Serializable.
 */
package com.dorrara.ringing.ui.mine.bean

import java.io.Serializable

data class SignServiceListBean(
    var userId: String,
    var quantity: String,
    var patientId: String,
    var orderId: String,
    var endDate: String,
    var goodsList: List<Goods>,
    var groupId: String,
    var price: String,
    var remark: String,
    var serviceDays: Int,
    var serviceId: String,
    var serviceName: String,
    var startDate: String
) : Serializable
