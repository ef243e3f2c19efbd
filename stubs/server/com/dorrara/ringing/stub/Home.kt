/*
 * Backend stand-in, home area: the home dashboard, device settings, family (SOS) numbers, position,
 * daily aims, visit phone, device switch, the sign-a-doctor lists, recovery plans and hospital services.
 * It reads the account's members from "members" (Mine.kt) and their devices from "devices" (Devices.kt,
 * which also answers the device switch and the signed services). What the device and the hospitals report and
 * no app call sends is kept in rows put in by whoever reports it:
 *   "readings"   (imei, heartrate, stepValue, sleepDuration, sbp, dbp): the wearable's last figures;
 *   "positions"  (imei, latitude, longitude, address, city): its fixes, the last one is current;
 *   "hospitals" (hospitalId, hospitalName, description, photo, latitude, longitude, orgChannel),
 *   "departments" (departmentId, hospitalId, departmentName) and Devices.kt's "groups" (groupId, groupName,
 *   departmentId, hospitalId, orgId, orgChannel, ...): the sign lists;
 *   "admissions" (patientId, hospitalId, inpatientUrl, leaveHospitalUrl), "plans" (planId, patientId,
 *   planName, stage, stageDay), "planProjects" (projectId, planId, planDate, stage, stageDay, name,
 *   status "0" to do / "1" done / "2" given up, isWarning, warning, h5Url), "hospitalRecords" (recordId,
 *   patientId, hospitalId, recordType "0" notice / "1" report / "2", "3" pages, isRead 1 while unread,
 *   physicalItems, physicalSpace, physicalTime, physicalAttention, report fields, h5UrlBefore/After);
 *   "live" (livePhoto, livePhone, liveH5Url, liveTheme, sougouMingyiUrl): the banner.
 * What the app sets is kept in "deviceSettings" (one row per imei, made with the device's defaults on
 * first use), "familyNos" (familyNoId, imei, name, phone, dialFlag, sequenceId 1-10) and the member's
 * "visitPhone".
 */
package com.dorrara.ringing.stub

import java.time.LocalDate
import kotlin.math.cos
import kotlin.math.sqrt

object Home {
    private val defaults = linkedMapOf("profile" to "2", "callmode" to "0", "sosDialCycleTimes" to "1",
        "frequencyLocation" to "60", "locationEnable" to "1", "fallEnable" to "0", "stepEnable" to "1",
        "sleepEnable" to "1", "heartrateEnable" to "1", "bpEnable" to "1", "stepObjective" to "8000",
        "sbpHigh" to "140", "dbpLow" to "60", "thesholdHeartrateHigh" to "100", "thesholdHeartrateLow" to "60",
        "sleepStartTime" to "22:00", "sleepEndTime" to "07:00")
    /** What each settable key takes: the allowed values, or a pattern. */
    private val allowed = mapOf("profile" to "[1-4]", "callmode" to "[0-2]", "sosDialCycleTimes" to "1|9",
        "frequencyLocation" to "15|30|60", "locationEnable" to "[01]", "fallEnable" to "[01]", "stepEnable" to "[01]",
        "sleepEnable" to "[01]", "heartrateEnable" to "[01]", "bpEnable" to "[01]", "stepObjective" to "\\d{1,6}",
        "sbpHigh" to "\\d{2,3}", "dbpLow" to "\\d{2,3}", "thesholdHeartrateHigh" to "\\d{2,3}",
        "thesholdHeartrateLow" to "\\d{2,3}", "sleepStartTime" to "([01]\\d|2[0-3]):[0-5]\\d", "sleepEndTime" to "([01]\\d|2[0-3]):[0-5]\\d")
    private const val MAX_FAMILY_NOS = 10

    fun install(b: Backend) {
        b.on("api/consumer/app/user/getMainPatientList") { r -> members(b, r).map { memberCard(b, it, defaultDevice(b, it)) } }
        b.on("api/consumer/app/user/getLiveData", open = true) { b.table("live").lastOrNull() }
        b.on("api/consumer/app/user/getSwitchDeviceData") { r ->
            val m = member(b, r)
            memberCard(b, m, device(b, r, m))
        }
        b.on("api/consumer/app/user/getMainCloudList") { r ->
            val m = member(b, r)
            val pid = m["patientId"].toString()
            val records = b.table("hospitalRecords").filter { it["patientId"].toString() == pid }
            mapOf("patientHospitalData" to mapOf(
                "recurePlan" to b.table("plans").lastOrNull { it["patientId"].toString() == pid },
                "inOrLeaveHospital" to b.table("admissions").lastOrNull { it["patientId"].toString() == pid },
                "inHospitalService" to records.lastOrNull { it["recordType"] == "0" }),
                "visitList" to b.table("visits").filter { it["patientId"].toString() == pid && it["isNormal"] == "0" },
                "visitReportList" to b.table("visitReports").filter { it["patientId"].toString() == pid })
        }
        b.on("api/consumer/app/user/getReportUrl") { r ->
            val m = member(b, r)
            val d = device(b, r, m)
            val type = r.need("aimType", "暂无该项报告")
            if (type !in listOf("1", "2", "3", "4")) throw Refused("暂无该项报告")
            mapOf("showReportUrl" to "${b.url}report/$type?patientId=${m["patientId"]}&imei=${d["imei"]}")
        }
        b.on("api/consumer/device/getCurrentPosition") { r -> position(b, r) }
        b.on("api/consumer/device/refreshPostion") { r -> position(b, r) }
        b.on("api/consumer/app/user/getPatientDailyAims") { r ->
            val m = member(b, r)
            val d = defaultDevice(b, m) ?: return@on emptyList<Any>()
            val s = settings(b, d["imei"].toString())
            listOf(Triple("1", "心率", "${s["thesholdHeartrateLow"]}-${s["thesholdHeartrateHigh"]}" to "次/分"),
                Triple("2", "步数", s["stepObjective"] to "步"),
                Triple("3", "睡眠", "${s["sleepStartTime"]}-${s["sleepEndTime"]}" to ""),
                Triple("4", "血压", "${s["sbpHigh"]}/${s["dbpLow"]}" to "mmHg")).map { (type, name, v) ->
                mapOf("aimId" to "${d["imei"]}-$type", "aimType" to type, "aimTypeName" to name, "aimValue" to v.first,
                    "aimUnit" to v.second, "aimLogo" to "", "gmtModify" to s["gmtModify"])
            }
        }
        // family (SOS) numbers
        b.on("api/consumer/device/getFamilyNos") { r -> familyNos(b, ownDevice(b, r)["imei"].toString()) }
        b.on("api/consumer/device/addFamilyNo") { r ->
            val imei = ownDevice(b, r)["imei"].toString()
            val (name, phone) = nameAndPhone(r)
            val list = familyNos(b, imei)
            if (list.size >= MAX_FAMILY_NOS) throw Refused("最多只能添加${MAX_FAMILY_NOS}个亲情号")
            if (list.any { it["phone"] == phone }) throw Refused("该号码已添加")
            val seq = (1..MAX_FAMILY_NOS).first { n -> list.none { it["sequenceId"] == n.toString() } }
            val id = b.nextId().toString()
            b.table("familyNos").add(mutableMapOf("familyNoId" to id, "id" to id, "imei" to imei, "name" to name,
                "phone" to phone, "dialFlag" to dialFlag(r), "sequenceId" to seq.toString()))
            null
        }
        b.on("api/consumer/device/modifyFamilyNo") { r ->
            val imei = ownDevice(b, r)["imei"].toString()
            val row = familyNos(b, imei).firstOrNull { it["familyNoId"] == r.str("familyNoId") && it["sequenceId"] == r.str("sequenceId") }
                ?: throw Refused("该亲情号不存在")
            val (name, phone) = nameAndPhone(r)
            if (familyNos(b, imei).any { it !== row && it["phone"] == phone }) throw Refused("该号码已添加")
            row["name"] = name; row["phone"] = phone; row["dialFlag"] = dialFlag(r)
            null
        }
        b.on("api/consumer/device/deleteFamilyNo") { r ->
            val row = b.table("familyNos").firstOrNull { it["familyNoId"] == r.str("familyNoId") && ownsImei(b, r, it["imei"].toString()) }
                ?: throw Refused("该亲情号不存在")
            b.table("familyNos").remove(row)
            null
        }
        // device settings
        b.on("api/consumer/device/getDeviceData") { r -> settings(b, ownDevice(b, r)["imei"].toString()) }
        b.on("api/consumer/device/modifyDeviceData") { r ->
            val s = settings(b, ownDevice(b, r)["imei"].toString())
            val changes = r.body.keys.filter { it != "imei" && it != "userId" && it != "patientId" }
                .associate { (if (it == "callMode") "callmode" else it) to r.str(it) }
            if (changes.isEmpty()) throw Refused("没有要修改的内容")
            for ((k, v) in changes) if (!v.matches(Regex(allowed[k] ?: throw Refused("不支持的设置项")))) throw Refused("设置的值不正确")
            val next = s + changes
            if (next["thesholdHeartrateLow"].toString().toInt() >= next["thesholdHeartrateHigh"].toString().toInt()) throw Refused("心率下限须低于上限")
            s.putAll(changes)
            s["gmtModify"] = LocalDate.now().toString()
            s
        }
        // visit phone
        b.on("api/consumer/app/user/getPatientPhones") { r -> visitPhones(b, r, member(b, r)) }
        b.on("api/consumer/app/user/modifyPatientVisitPhone") { r ->
            val m = member(b, r)
            val phone = r.need("visitPhone", "请选择随访电话")
            if (visitPhones(b, r, m).none { it["phone"] == phone }) throw Refused("该号码不是成员的号码")
            m["visitPhone"] = phone
            null
        }
        // devices of a member
        b.on("api/consumer/app/user/getPatientDevices") { r ->
            devices(b, member(b, r)).map { d -> listOf("id", "imei", "deviceName", "devicePhone", "isDefault").associateWith { d[it]?.toString() } }
        }
        // sign a doctor: hospitals by distance, departments and doctor groups in pages
        b.on("api/consumer/app/user/getHospitalList") { r ->
            member(b, r)
            val lat = r.str("latitude").toDoubleOrNull(); val lng = r.str("longitude").toDoubleOrNull()
            b.table("hospitals").map { h ->
                val km = if (lat == null || lng == null) null else distance(lat, lng, h["latitude"].toString().toDouble(), h["longitude"].toString().toDouble())
                (h + ("distance" to (km?.let { "%.1fkm".format(it) } ?: ""))) to (km ?: 0.0)
            }.sortedBy { it.second }.map { it.first }
        }
        b.on("api/consumer/app/user/getDepartmentList") { r ->
            val id = r.need("hospitalId", "请选择医院")
            page(r, b.table("departments").filter { it["hospitalId"].toString() == id })
        }
        b.on("api/consumer/app/user/getGroupList") { r ->
            val keys = listOf("departmentId", "groupId", "hospitalId", "orgChannel", "orgId").filter { r.str(it).isNotEmpty() }
            if (keys.isEmpty()) throw Refused("请选择科室")
            page(r, b.table("groups").filter { g -> keys.all { g[it].toString() == r.str(it) } })
        }
        // hospital cards
        b.on("api/consumer/app/cloud/getRecurePlanListByPlanId") { r ->
            val plan = b.table("plans").firstOrNull { it["planId"].toString() == r.str("planId") && owns(b, r, it["patientId"]) }
                ?: throw Refused("该康复计划不存在")
            val projects = b.table("planProjects").filter { it["planId"] == plan["planId"] }
            val today = LocalDate.now().toString()
            mapOf("unfinishedTotal" to projects.count { it["status"] == "0" },
                "recurePlanResponses" to projects.groupBy { it["planDate"].toString() }.toSortedMap().map { (date, list) ->
                    mapOf("planDate" to date, "planIsToday" to (date == today), "scheduleId" to date,
                        "stage" to list[0]["stage"], "stageDay" to list[0]["stageDay"], "projects" to list)
                })
        }
        b.on("api/consumer/app/cloud/modifyRecurePlanStatus") { r ->
            val p = b.table("planProjects").firstOrNull { it["projectId"].toString() == r.str("projectId") }
                ?.takeIf { p -> b.table("plans").any { it["planId"] == p["planId"] && owns(b, r, it["patientId"]) } }
                ?: throw Refused("该项目不存在")
            val status = r.str("status")
            if (status !in listOf("1", "2")) throw Refused("状态不正确")
            if (p["status"] != "0") throw Refused("该项目已处理")
            p["status"] = status
            null
        }
        b.on("api/consumer/app/cloud/hospitalService") { r ->
            val m = member(b, r)
            b.table("hospitalRecords").filter { it["patientId"].toString() == m["patientId"].toString() && it["hospitalId"].toString() == r.str("hospitalId") }
        }
        b.on("api/consumer/app/cloud/hospitalServiceDetail") { r ->
            val rec = b.table("hospitalRecords").firstOrNull { it["recordId"].toString() == r.str("recordId") && it["recordType"] == r.str("recordType") && owns(b, r, it["patientId"]) }
                ?: throw Refused("该记录不存在")
            if (r.str("isRead") == "1") rec["isRead"] = 0
            val m = b.table("members").first { it["patientId"].toString() == rec["patientId"].toString() }
            val age = m["birthday"]?.toString()?.take(4)?.toIntOrNull()?.let { (LocalDate.now().year - it).toString() } ?: ""
            rec + mapOf("patientName" to m["realName"], "gender" to m["gender"]?.toString()?.removeSuffix(".0"), "age" to age)
        }
    }

    private fun members(b: Backend, r: Req) = b.table("members").filter { it["userId"] == r.account!!["userId"] }
    private fun owns(b: Backend, r: Req, patientId: Any?) = members(b, r).any { it["patientId"].toString() == patientId.toString() }
    private fun member(b: Backend, r: Req) = members(b, r).firstOrNull { it["patientId"].toString() == r.str("patientId") }
        ?: throw Refused("该成员不存在")
    private fun devices(b: Backend, m: Map<String, Any?>) = b.table("devices").filter { it["patientId"].toString() == m["patientId"].toString() }
    private fun defaultDevice(b: Backend, m: Map<String, Any?>) = devices(b, m).let { l -> l.firstOrNull { it["isDefault"].toString() == "1" } ?: l.firstOrNull() }
    private fun device(b: Backend, r: Req, m: Map<String, Any?>) = devices(b, m).firstOrNull { it["imei"] == r.str("imei") } ?: throw Refused("设备不存在")
    private fun ownsImei(b: Backend, r: Req, imei: String) = b.table("devices").any { it["imei"] == imei && owns(b, r, it["patientId"]) }
    /** The device named by "imei", when it belongs to one of the account's members. */
    private fun ownDevice(b: Backend, r: Req) = b.table("devices").firstOrNull { it["imei"] == r.need("imei", "设备不存在") && owns(b, r, it["patientId"]) }
        ?: throw Refused("设备不存在")

    /** A member as the home page shows it: the member, the given device and that device's last figures. */
    private fun memberCard(b: Backend, m: Map<String, Any?>, d: Map<String, Any?>?): Map<String, Any?> {
        val card = linkedMapOf<String, Any?>("patientId" to m["patientId"].toString(), "realName" to m["realName"],
            "relation" to m["relation"], "photo" to m["photo"], "messageNum" to 0,
            "imei" to d?.get("imei"), "deviceName" to (d?.get("deviceName") ?: ""), "devicePhone" to (d?.get("devicePhone") ?: ""))
        val imei = d?.get("imei")?.toString() ?: return card
        val got = b.table("readings").lastOrNull { it["imei"] == imei } ?: return card
        val s = settings(b, imei)
        fun n(k: String) = got[k]?.toString()?.toDoubleOrNull()?.toInt() ?: 0
        card["heartrateData"] = mapOf("aimType" to 1, "imei" to imei, "heartrate" to n("heartrate"),
            "thesholdHeartrateH" to s["thesholdHeartrateHigh"], "thesholdHeartrateL" to s["thesholdHeartrateLow"])
        card["stepData"] = mapOf("aimType" to 2, "imei" to imei, "stepValue" to n("stepValue"))
        card["sleepData"] = mapOf("aimType" to 3, "imei" to imei, "sleepDuration" to n("sleepDuration"))
        card["bpData"] = mapOf("aimType" to 4, "imei" to imei, "sbp" to n("sbp"), "dbp" to n("dbp"), "sbpH" to s["sbpHigh"], "dbpL" to s["dbpLow"])
        return card
    }

    private fun settings(b: Backend, imei: String) = b.table("deviceSettings").firstOrNull { it["imei"] == imei }
        ?: (mutableMapOf<String, Any?>("imei" to imei, "gmtModify" to LocalDate.now().toString()) + defaults).toMutableMap().also { b.table("deviceSettings").add(it) }

    private fun position(b: Backend, r: Req): Map<String, Any?>? {
        val imei = ownDevice(b, r)["imei"]
        return b.table("positions").lastOrNull { it["imei"] == imei }?.let { it + ("type" to 1) }
    }

    private fun familyNos(b: Backend, imei: String) = b.table("familyNos").filter { it["imei"] == imei }.sortedBy { it["sequenceId"].toString().toInt() }
    private fun nameAndPhone(r: Req): Pair<String, String> {
        val name = r.need("name", "昵称不能为空")
        val phone = r.need("phone", "手机号不能为空")
        if (!phone.matches(Regex("[0-9+\\-]{3,20}"))) throw Refused("手机号格式不正确")
        return name to phone
    }
    private fun dialFlag(r: Req) = if (r.str("dialFlag") == "1") "1" else "0"

    /** The numbers a visit can call: the member's own phone and each of its devices' numbers. */
    private fun visitPhones(b: Backend, r: Req, m: Map<String, Any?>): List<Map<String, Any?>> {
        val phones = linkedMapOf<String, String>()
        m["phone"]?.toString()?.takeIf { it.isNotEmpty() }?.let { phones[it] = "${m["relation"]}${m["realName"]}的手机" }
        devices(b, m).forEach { d -> d["devicePhone"]?.toString()?.takeIf { it.isNotEmpty() }?.let { phones.putIfAbsent(it, "${d["deviceName"]}的号码") } }
        val chosen = m["visitPhone"]?.toString() ?: phones.keys.firstOrNull()
        return phones.map { (phone, remark) -> mapOf("phone" to phone, "phoneRemark" to remark, "isVisitPhone" to if (phone == chosen) 1 else 0) }
    }

    private fun page(r: Req, all: List<Map<String, Any?>>): Map<String, Any?> {
        val no = r.int("pageNo", 1).coerceAtLeast(1); val size = r.int("pageSize", 10).coerceAtLeast(1)
        return mapOf("data" to all.drop((no - 1) * size).take(size), "pageNo" to no, "pageSize" to size, "total" to all.size)
    }

    /** Kilometres between two points, flat-earth, good for a city. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dy = (lat2 - lat1) * 111.2; val dx = (lng2 - lng1) * 111.2 * cos(Math.toRadians((lat1 + lat2) / 2))
        return sqrt(dx * dx + dy * dy)
    }
}
