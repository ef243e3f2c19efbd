/*
 * Backend stand-in, mine area: family members, push settings and file upload.
 * A member is a row of "members" (patientId, userId of the account that added it, relation, realName,
 * idNo, cardType, cardNo, phone, gender, birthday, address, diseaseHistory, photo, serviceStatus 1 until
 * a service is signed). Push message types are rows of "pushTypes" (messageName, messageType), the
 * server's list, filled with its usual types when empty; a user's choice is a row of "pushSettings"
 * (userId, messageType, pushEnable), on (1) until changed. An upload is a row of "files" (name: a new id
 * with the uploaded file's extension, type, bytes), served back at files/<name>.
 */
package com.dorrara.ringing.stub

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer

object Mine {
    private val memberFields = listOf("relation", "realName", "idNo", "cardType", "cardNo", "phone", "gender",
        "birthday", "address", "diseaseHistory", "photo")
    private val numberFields = setOf("cardType", "gender")

    fun install(b: Backend) {
        b.on("api/consumer/app/user/bindMember") { r ->
            val relation = r.need("relation", "关系不能为空！！！")
            r.need("realName", "姓名不能为空！！！"); r.need("phone", "手机号不能为空！！！")
            val idNo = r.need("idNo", "身份证号不能为空！！！")
            val mine = members(b, r)
            if (mine.any { it["idNo"] == idNo }) throw Refused("该成员已添加")
            if (relation == "本人" && mine.any { it["relation"] == "本人" }) throw Refused("本人已添加")
            val row = mutableMapOf<String, Any?>("patientId" to b.nextId(), "userId" to r.account!!["userId"], "photo" to "", "serviceStatus" to 1)
            for (k in memberFields) if (k != "photo") row[k] = value(r, k)
            b.table("members").add(row)
            row
        }
        b.on("api/consumer/app/user/getMemberList") { r ->
            members(b, r).map { m -> listOf("patientId", "realName", "relation", "cardType", "cardNo", "photo", "serviceStatus").associateWith { m[it] } }
        }
        b.on("api/consumer/app/user/getMemberDetail") { r ->
            val m = member(b, r)
            listOf("area", "city", "province", "street", "medicalNo", "socialNo").associateWith { "" } + m
        }
        b.on("api/consumer/app/user/modifyMember") { r ->
            val m = member(b, r)
            val changed = memberFields.filter { r.body.containsKey(it) }
            if (changed.isEmpty()) throw Refused("没有要修改的内容")
            for (k in changed) { r.need(k, "内容不能为空"); m[k] = value(r, k) }
            m
        }
        b.on("api/consumer/app/user/deleteMember") { r ->
            val m = member(b, r)
            b.table("members").remove(m)
            members(b, r)
        }
        b.on("api/consumer/app/user/getUserPushMessage") { r -> pushList(b, r.account!!["userId"]) }
        b.on("api/consumer/app/user/modifyUserPushMessage") { r ->
            val userId = r.account!!["userId"]
            val type = r.int("messageType")
            if (pushTypes(b).none { it["messageType"] == type }) throw Refused("该推送类型已停用")
            b.table("pushSettings").removeIf { it["userId"] == userId && it["messageType"] == type }
            b.table("pushSettings").add(mutableMapOf("userId" to userId, "messageType" to type, "pushEnable" to r.int("pushEnable")))
            pushList(b, userId)
        }
        b.on("api/bracelets/aliyun/oss/uploadFile") { r ->
            val boundary = r.raw.getHeader("Content-Type")?.toMediaType()?.parameter("boundary") ?: throw Refused("上传失败")
            val part = MultipartReader(r.raw.body, boundary).nextPart() ?: throw Refused("上传失败")
            val bytes = part.body.readByteArray()
            if (bytes.isEmpty()) throw Refused("上传失败")
            val fileName = Regex("filename=\"([^\"]*)\"").find(part.headers["Content-Disposition"] ?: "")?.groupValues?.get(1) ?: ""
            val name = "${b.nextId()}" + fileName.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
            b.table("files").add(mutableMapOf("name" to name, "type" to part.headers["Content-Type"], "bytes" to bytes))
            mapOf("fileUrl" to "${b.url}files/$name")
        }
        b.on("files/*", open = true) { r ->
            val name = r.raw.requestUrl!!.encodedPath.substringAfterLast('/')
            val file = b.table("files").firstOrNull { it["name"] == name } ?: return@on MockResponse().setResponseCode(404)
            MockResponse().setHeader("Content-Type", file["type"] ?: "application/octet-stream").setBody(Buffer().write(file["bytes"] as ByteArray))
        }
    }

    private fun value(r: Req, k: String): Any = if (k in numberFields) r.int(k) else r.str(k)

    private fun members(b: Backend, r: Req) = b.table("members").filter { it["userId"] == r.account!!["userId"] }

    private fun member(b: Backend, r: Req) = members(b, r).firstOrNull { it["patientId"].toString() == r.str("patientId") }
        ?: throw Refused("该成员不存在")

    private fun pushTypes(b: Backend) = b.table("pushTypes").apply {
        if (isEmpty()) listOf("健康异常提醒", "随访提醒", "服务到期提醒", "系统通知").forEachIndexed { i, n ->
            add(mutableMapOf("messageName" to n, "messageType" to i + 1))
        }
    }

    private fun pushList(b: Backend, userId: Any?) = pushTypes(b).map { t ->
        t + ("pushEnable" to (b.table("pushSettings").firstOrNull { it["userId"] == userId && it["messageType"] == t["messageType"] }?.get("pushEnable") ?: 1))
    }
}
