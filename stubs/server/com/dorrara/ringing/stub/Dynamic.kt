/*
 * Backend stand-in, dynamic tab: consultations and their chat (HTTP history and the chat WebSocket on
 * /socket), follow-up visits and reminders.
 * A consultation is a row of "consults" (id, sessionId, userId, title, description, fromUserId, fromUserName,
 * fromUserPhoto, toGroupId/Name/Photo, departmentName, position, gmtCreate, showMessage, ...), made by
 * startToConsult; its group comes from Devices.kt's "groups" rows (groupId "0" is a consultation with no group).
 * A chat message is a row of "chats" (listId, sessionId, content, contentType 1 text / 2 voice / 3 image /
 * 4 video, fromUserId, fromUserName, fromUserPhoto, isPatient, sendTimestamp ms, gmtCreate, ...). The app sends
 * {"type":3,"data":message} on the socket; it is stored and sent to every socket open on that session, the
 * sender's included, as {"code":1,"data":row,"message":"成功","type":3}. `push` is the doctor's side writing.
 * What doctors and devices report and no app call sends is kept in rows put in by whoever reports it:
 * "visits" (Visit / VisitDetailBean fields: recordId, doctorId, patientId, schemeName, status "10" finished,
 * isNormal, unusual, visitTime "yyyy-MM-dd HH:mm", targetList [TargetBean], visitDetailList [VisitDetail], ...),
 * "visitReports" (visitRecordId, patientId, visitDate, normalNum, abnormalNum, abnormalTargetList) and
 * "reminders" (messageId, userId, patientId, messageType, messageTypeName, messageTypeLogo, content, isRead "0"/"1",
 * isAbnormal, gmtCreate).
 */
package com.dorrara.ringing.stub

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object Dynamic {
    /** Open chat sockets: the session each one is on. */
    private val sockets = ConcurrentHashMap<WebSocket, String>()

    fun install(b: Backend) {
        b.on("api/consumer/im/chat/startToConsult") { r ->
            val title = r.need("title", "您咨询的问题不能为空！！！")
            val description = r.need("description", "详细描述不能为空！！！")
            val groupId = r.str("groupId").ifEmpty { "0" }
            val group = if (groupId == "0") emptyMap() else b.table("groups").firstOrNull { it["groupId"].toString() == groupId }
                ?: throw Refused("医生团队不存在")
            val account = r.account!!
            val patient = b.table("members").firstOrNull { it["patientId"].toString() == r.str("fromUserId") && it["userId"] == account["userId"] }
            val id = b.nextId()
            val row = mutableMapOf<String, Any?>("id" to id.toString(), "sessionId" to "s$id", "userId" to account["userId"],
                "title" to title, "description" to description, "fromUserId" to r.str("fromUserId"),
                "fromUserName" to (patient?.get("realName") ?: account["nickName"]).toString(),
                "fromUserPhoto" to (patient?.get("photo") ?: account["avatar"] ?: "").toString(),
                "toGroupId" to groupId, "toGroupName" to (group["groupName"] ?: "").toString(),
                "toGroupPhoto" to (group["groupPhoto"] ?: "").toString(), "departmentName" to (group["departmentName"] ?: "").toString(),
                "position" to (group["position"] ?: "").toString(), "gmtCreate" to now(), "haveNewMessage" to "0",
                "replyMessage" to "", "showMessage" to description)
            synchronized(b) { b.table("consults").add(row) }
            row
        }
        b.on("api/consumer/im/chat/getChatConsults") { r ->
            val fromUserId = r.str("fromUserId")
            page(r, b.table("consults").filter { it["userId"] == r.account!!["userId"] && (fromUserId.isEmpty() || it["fromUserId"] == fromUserId) }
                .sortedByDescending { it["id"].toString().toLong() })
        }
        b.on("api/consumer/im/chat/getChatList") { r ->
            val consult = consult(b, r.account!!["userId"], r.need("sessionId", "会话不存在")) ?: throw Refused("会话不存在")
            val before = r.str("sendTimestamp").toLongOrNull() ?: Long.MAX_VALUE
            page(r, synchronized(b) { b.table("chats").toList() }.filter {
                it["sessionId"] == consult["sessionId"] && (it["sendTimestamp"] as Long) <= before
            }.sortedByDescending { it["listId"].toString().toLong() })
        }
        b.on("api/consumer/app/cloud/getDoctorGroup") { r ->
            b.table("groups").firstOrNull { it["groupId"].toString() == r.str("groupId") } ?: throw Refused("医生团队不存在")
        }
        b.on("socket", open = true) { r ->
            val url = r.raw.requestUrl!!
            val account = b.accountByToken(url.queryParameter("token"))
            val consult = consult(b, account?.get("userId"), url.queryParameter("sessionId") ?: "")
            if (account == null || consult == null || url.queryParameter("userId") != account["userId"])
                MockResponse().setResponseCode(401)
            else MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    sockets[webSocket] = consult["sessionId"].toString()
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    val sent = b.gson.fromJson(text, Map::class.java)
                    val data = sent["data"] as? Map<*, *>
                    if ((sent["type"] as? Double)?.toInt() != 3 || data == null || data["sessionId"] != sockets[webSocket]) return
                    write(b, data.entries.associate { it.key.toString() to it.value }.toMutableMap())
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    sockets.remove(webSocket)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    sockets.remove(webSocket)
                }
            })
        }

        // follow-up visits: a user sees the visits of the members they added
        b.on("api/consumer/app/cloud/getVisitRecords") { r ->
            val patientId = r.str("patientId")
            val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val visits = visits(b, r).filter {
                (patientId.isEmpty() || it["patientId"].toString() == patientId) &&
                    (r.int("queryType") != 1 || it["visitTime"].toString().startsWith(today))
            }.sortedByDescending { it["visitTime"].toString() }
            page(r, visits).let { it - "data" + ("visitList" to it["data"]) }
        }
        b.on("api/consumer/app/cloud/listVisitRecords") { r ->
            val patientId = r.need("patientId", "请选择家庭成员")
            if (!ownsPatient(b, r, patientId)) throw Refused("该成员不存在")
            val reports = b.table("visitReports").filter { it["patientId"].toString() == patientId }.sortedBy { it["visitDate"].toString() }
            val normal = reports.sumOf { num(it["normalNum"]) }
            val abnormal = reports.sumOf { num(it["abnormalNum"]) }
            mapOf("visitTotal" to reports.size.toString(), "abnormalNumTotal" to abnormal.toString(),
                "normalRateTotal" to (if (normal + abnormal == 0) "0" else "${normal * 100 / (normal + abnormal)}%"),
                "visitReportList" to reports)
        }
        b.on("api/consumer/app/cloud/getVisitDetail") { r ->
            val visit = visits(b, r).firstOrNull { it["recordId"].toString() == r.str("recordId") && it["doctorId"].toString() == r.str("doctorId") }
                ?: throw Refused("随访记录不存在")
            visit + ("visitTargetFieldList" to (visit["targetList"] ?: emptyList<Any>()))
        }

        // reminders
        b.on("api/consumer/app/user/getReminderMessages") { r ->
            val patientId = r.str("patientId")
            page(r, b.table("reminders").filter { it["userId"] == r.account!!["userId"] && (patientId.isEmpty() || it["patientId"].toString() == patientId) }
                .sortedByDescending { it["gmtCreate"].toString() })
        }
        b.on("api/consumer/app/user/modifyMessageToRead") { r ->
            val row = b.table("reminders").firstOrNull { it["messageId"].toString() == r.str("messageId") && it["userId"] == r.account!!["userId"] }
                ?: throw Refused("消息不存在")
            row["isRead"] = "1"
            null
        }
    }

    /** A doctor of the session's group writes `content` into the chat, as the doctors' side of the backend would. */
    fun push(b: Backend, sessionId: String, content: String, contentType: String = "1", videoThumbnail: String = "") {
        val consult = synchronized(b) { b.table("consults").first { it["sessionId"] == sessionId } }
        write(b, mutableMapOf("sessionId" to sessionId, "content" to content, "contentType" to contentType, "videoThumbnail" to videoThumbnail,
            "fromUserId" to consult["toGroupId"], "fromUserName" to consult["toGroupName"], "fromUserPhoto" to consult["toGroupPhoto"],
            "toUserId" to consult["fromUserId"], "toUserName" to consult["fromUserName"], "isPatient" to "0"))
    }

    /** Stores a message and sends it to every socket open on its session. */
    private fun write(b: Backend, message: MutableMap<String, Any?>) {
        val now = System.currentTimeMillis()
        synchronized(b) {
            message["listId"] = b.nextId().toString()
            message["sendTimestamp"] = now
            message["gmtCreate"] = now()
            message["isRead"] = "0"
            b.table("chats").add(message)
            b.table("consults").firstOrNull { it["sessionId"] == message["sessionId"] }?.let {
                it["showMessage"] = message["content"]
                if (message["isPatient"] != "1") it["replyMessage"] = message["content"]
            }
        }
        val text = b.gson.toJson(mapOf("code" to 1, "data" to message + ("sendTimestamp" to now.toString()), "message" to "成功", "type" to 3))
        sockets.filterValues { it == message["sessionId"] }.keys.forEach { it.send(text) }
    }

    private fun consult(b: Backend, userId: Any?, sessionId: String) =
        synchronized(b) { b.table("consults").firstOrNull { it["sessionId"] == sessionId && it["userId"] == userId } }

    private fun ownsPatient(b: Backend, r: Req, patientId: Any?) =
        b.table("members").any { it["userId"] == r.account!!["userId"] && it["patientId"].toString() == patientId.toString() }

    private fun visits(b: Backend, r: Req) = b.table("visits").filter { ownsPatient(b, r, it["patientId"]) }

    private fun num(v: Any?): Int = v?.toString()?.toDoubleOrNull()?.toInt() ?: 0

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    private fun page(r: Req, all: List<Map<String, Any?>>): Map<String, Any?> {
        val no = r.int("pageNo", 1).coerceAtLeast(1); val size = r.int("pageSize", 10).coerceAtLeast(1)
        return mapOf("data" to all.drop((no - 1) * size).take(size), "pageNo" to no, "pageSize" to size, "total" to all.size)
    }
}
