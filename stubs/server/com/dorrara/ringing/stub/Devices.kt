/*
 * Backend stand-in, devices and signed services.
 * A bound device is a row of "devices" (id, patientId, userId, imei, devicePhone, deviceName, isDefault "1"/"0");
 * the members it belongs to are Mine.kt's "members" rows.
 * A doctor group's service is a row of "services" (serviceId, groupId, serviceName, price, serviceDays, remark,
 * pickupPlace, pickupDescription, goodsList [goodsId, goodsName, goodsType, price, serviceDays, remark]): the
 * server's catalogue, which no app call writes. A group's own fields come from "groups" rows (groupId, groupName, ...).
 * An order is a row of "orders" (orderId, userId, patientId, groupId, serviceId, serviceName, price, serviceDays,
 * paid, startDate, endDate "yyyy-MM-dd", pickupNo, trade = the out_trade_no waiting for Alipay, renew).
 * No payment service is reached: an order is paid only when Alipay's notice for its trade arrives, which a test
 * sends itself with `Devices.alipayNotify(b, tradeNo)` (`tradeOf` reads the trade the app was handed).
 */
package com.dorrara.ringing.stub

import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random

object Devices {
    private const val DAY = 86_400_000L
    private val groupFields = listOf("departmentId", "departmentName", "description", "groupAdvantage", "groupId", "groupName",
        "groupPhoto", "groupQrcode", "hospitalId", "hospitalName", "orgId", "position", "serviceTime")

    fun install(b: Backend) {
        b.on("api/consumer/app/user/getAllDevices") { r ->
            members(b, r).filter { r.str("patientId").isEmpty() || it["patientId"].toString() == r.str("patientId") }.map { m ->
                val list = devices(b, m)
                mapOf("patientId" to m["patientId"].toString(), "realName" to m["realName"], "cardNo" to m["cardNo"],
                    "cardType" to m["cardType"].toString(), "relation" to m["relation"], "photo" to m["photo"],
                    "deviceList" to list, "deviceQuantity" to list.size.toString(), "deviceNumRemark" to "已绑定${list.size}台设备")
            }
        }
        b.on("api/consumer/app/user/bindMemberDevice") { r ->
            val m = member(b, r, r.str("patientId"))
            val phone = r.need("devicePhone", "请填写手机号")
            val imei = r.need("imei", "请扫描或填写设备IMEI号")
            if (b.table("devices").any { it["imei"] == imei }) throw Refused("该设备已被绑定")
            val mine = devices(b, m)
            val isDefault = r.int("isDefault") == 1 || mine.isEmpty()
            if (isDefault) mine.forEach { it["isDefault"] = "0" }
            b.table("devices").add(mutableMapOf("id" to b.nextId().toString(), "patientId" to m["patientId"].toString(),
                "userId" to m["userId"], "imei" to imei, "devicePhone" to phone, "deviceName" to "设备" + imei.takeLast(4),
                "isDefault" to if (isDefault) "1" else "0"))
            null
        }
        b.on("api/consumer/app/user/setDefaultDevice") { r ->
            val m = member(b, r, r.str("patientId"))
            val d = devices(b, m).firstOrNull { it["id"] == r.str("newDeviceId") } ?: throw Refused("该设备不存在")
            devices(b, m).forEach { it["isDefault"] = "0" }
            d["isDefault"] = "1"
            null
        }
        b.on("api/consumer/app/user/deleteMemberBindedDevice") { r ->
            val m = member(b, r, r.str("patientId"))
            val d = devices(b, m).firstOrNull { it["id"] == r.str("deviceId") } ?: throw Refused("该设备不存在")
            b.table("devices").remove(d)
            null
        }
        b.on("api/consumer/app/cloud/getGroupService") { r ->
            val now = System.currentTimeMillis()
            b.table("services").filter { it["groupId"].toString() == r.str("groupId") }.map { s ->
                s.filterKeys { it != "pickupPlace" && it != "pickupDescription" } + mapOf(
                    "startDate" to "", "endDate" to "",
                    "goodsList" to (s["goodsList"] as List<*>? ?: emptyList<Any>()).map { g ->
                        (g as Map<*, *>) + mapOf("startDate" to now.toString(),
                            "endDate" to (now + (g["serviceDays"] as Number? ?: 0).toLong() * DAY).toString())
                    })
            }
        }
        b.on("api/consumer/app/user/createOrder") { r ->
            val userId = r.account!!["userId"]
            val old = b.table("orders").firstOrNull { it["orderId"].toString() == r.str("orderId") && it["userId"] == userId && it["paid"] != true }
            val order = old ?: run {
                val m = member(b, r, r.str("patientId"))
                val s = b.table("services").firstOrNull { it["serviceId"].toString() == r.str("serviceId") && it["groupId"].toString() == r.str("groupId") }
                    ?: throw Refused("该服务已下架")
                mutableMapOf<String, Any?>("orderId" to b.nextId().toInt(), "userId" to userId, "patientId" to m["patientId"],
                    "groupId" to s["groupId"].toString(), "serviceId" to s["serviceId"].toString(), "serviceName" to s["serviceName"],
                    "price" to s["price"].toString(), "serviceDays" to (s["serviceDays"] as Number).toInt(), "paid" to false,
                    "startDate" to "", "endDate" to "", "pickupNo" to "").also { b.table("orders").add(it) }
            }
            pay(b, order, false) + ("tradeNo" to "")
        }
        b.on("api/consumer/app/user/payOldOrder") { r ->
            val o = order(b, r)
            if (o["paid"] == true) throw Refused("该订单已支付")
            pay(b, o, false)
        }
        b.on("api/consumer/app/user/renewOrder") { r ->
            val o = order(b, r)
            if (o["paid"] != true) throw Refused("该订单尚未支付")
            pay(b, o, true)
        }
        b.on("api/consumer/app/user/queryOrderResult") { r ->
            val o = order(b, r)
            if (o["paid"] != true) throw Refused("订单未支付")
            val s = service(b, o)
            mapOf("pickupNo" to o["pickupNo"], "pickupPlace" to (s?.get("pickupPlace") ?: ""),
                "pickupDescription" to (s?.get("pickupDescription") ?: ""), "tradeStatus" to "TRADE_SUCCESS", "tradeResult" to "支付成功")
        }
        b.on("api/consumer/app/user/getUserService") { r ->
            b.table("orders").filter { o ->
                o["userId"] == r.account!!["userId"] &&
                    (!r.body.containsKey("patientId") || o["patientId"].toString() == r.str("patientId")) &&
                    (!r.body.containsKey("serviceStatus") || status(o) == r.int("serviceStatus"))
            }.map { o ->
                val g = group(b, o)
                mapOf("orderId" to o["orderId"], "groupId" to o["groupId"], "groupName" to g["groupName"],
                    "departmentName" to g["departmentName"], "groupAdvantage" to g["groupAdvantage"], "groupPhoto" to g["groupPhoto"],
                    "hospitalId" to g["hospitalId"], "position" to g["position"], "realName" to memberOf(b, o)?.get("realName"),
                    "serviceDays" to o["serviceDays"], "serviceId" to o["serviceId"], "serviceName" to o["serviceName"],
                    "serviceStatus" to status(o), "startDate" to o["startDate"], "endDate" to o["endDate"])
            }
        }
        b.on("api/consumer/app/user/getServiceDetail") { r ->
            val o = order(b, r)
            val g = group(b, o)
            mapOf("doctorGroup" to g, "orderId" to o["orderId"], "userId" to o["userId"], "patientId" to o["patientId"],
                "groupId" to o["groupId"], "groupName" to g["groupName"], "hospitalId" to g["hospitalId"],
                "realName" to memberOf(b, o)?.get("realName"), "serviceId" to o["serviceId"], "serviceName" to o["serviceName"],
                "serviceDays" to o["serviceDays"], "serviceStatus" to status(o), "startDate" to o["startDate"],
                "endDate" to o["endDate"], "pickupNo" to o["pickupNo"], "pickupPlace" to (service(b, o)?.get("pickupPlace") ?: ""))
        }
    }

    /** The out_trade_no of the last payment the app was handed for `orderId`. */
    fun tradeOf(b: Backend, orderId: Any?): String? = b.table("orders").firstOrNull { it["orderId"].toString() == orderId.toString() }?.get("trade") as String?

    /** Alipay's notice that the trade was paid: the order starts (or, renewed, runs on) for its days. */
    fun alipayNotify(b: Backend, tradeNo: String) {
        val o = b.table("orders").firstOrNull { it["trade"] == tradeNo } ?: throw Refused("交易不存在")
        o["trade"] = null
        settle(b, o)
    }

    /** A payment of the order: free ones settle at once, others hand the app an order string for Alipay. */
    private fun pay(b: Backend, o: MutableMap<String, Any?>, renew: Boolean): Map<String, Any?> {
        o["renew"] = renew
        val needPay = (o["price"].toString().toDoubleOrNull() ?: 0.0) > 0
        val trade = "T" + b.nextId()
        if (needPay) o["trade"] = trade else settle(b, o)
        val body = if (needPay) "out_trade_no=$trade&total_amount=${o["price"]}&subject=${o["serviceName"]}" else ""
        return mapOf("orderId" to o["orderId"], "isNeedPay" to if (needPay) 1 else 0, "bizBody" to body, "outTradeNo" to trade)
    }

    private fun settle(b: Backend, o: MutableMap<String, Any?>) {
        val f = SimpleDateFormat("yyyy-MM-dd")
        // A renewal of a running service runs on from its end; a new or lapsed one starts today.
        val running = o["renew"] == true && status(o) == 2
        val from = if (running) f.parse(o["endDate"].toString())!!.time + DAY else f.parse(f.format(Date()))!!.time
        if (!running) o["startDate"] = f.format(Date(from))
        o["endDate"] = f.format(Date(from + ((o["serviceDays"] as Number).toLong() - 1) * DAY))
        o["paid"] = true
        if (o["pickupNo"] == "") o["pickupNo"] = "%08d".format(Random.nextInt(100_000_000))
        memberOf(b, o)?.set("serviceStatus", 2)
    }

    /** 1 not paid, 2 in service, 3 expired. */
    private fun status(o: Map<String, Any?>): Int = when {
        o["paid"] != true -> 1
        o["endDate"].toString() < SimpleDateFormat("yyyy-MM-dd").format(Date()) -> 3
        else -> 2
    }

    private fun members(b: Backend, r: Req) = b.table("members").filter { it["userId"] == r.account!!["userId"] }

    private fun member(b: Backend, r: Req, patientId: String) =
        members(b, r).firstOrNull { it["patientId"].toString() == patientId } ?: throw Refused("该成员不存在")

    private fun memberOf(b: Backend, o: Map<String, Any?>) = b.table("members").firstOrNull { it["patientId"] == o["patientId"] }

    private fun devices(b: Backend, m: Map<String, Any?>) = b.table("devices").filter { it["patientId"] == m["patientId"].toString() }

    private fun order(b: Backend, r: Req) = b.table("orders").firstOrNull { it["orderId"].toString() == r.str("orderId") && it["userId"] == r.account!!["userId"] }
        ?: throw Refused("该订单不存在")

    private fun service(b: Backend, o: Map<String, Any?>) = b.table("services").firstOrNull { it["serviceId"].toString() == o["serviceId"] }

    private fun group(b: Backend, o: Map<String, Any?>): Map<String, Any?> {
        val g = b.table("groups").firstOrNull { it["groupId"].toString() == o["groupId"] } ?: emptyMap<String, Any?>()
        return groupFields.associateWith { (g[it] ?: "").toString() }
    }
}
