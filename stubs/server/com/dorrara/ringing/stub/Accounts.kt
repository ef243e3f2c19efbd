/*
 * Backend stand-in, accounts: SMS codes, register, password and code login, password reset and
 * change, phone change, third-party accounts (Alipay sign-in is refused: no sign-in service is
 * reached; an account bound earlier is a row of "bindings"), user info, push registration.
 * A code is made up when the app asks for one and kept until used; `smsCode` reads it as the user
 * would read the SMS.
 */
package com.dorrara.ringing.stub

import java.util.UUID
import kotlin.random.Random

object Accounts {
    fun install(b: Backend) {
        b.on("api/consumer/app/user/sendSmsCode", open = true) { r ->
            val phone = r.need("phone", "请输入手机号")
            b.table("sms").removeAll { it["phone"] == phone }
            b.table("sms").add(mutableMapOf("phone" to phone, "code" to "%06d".format(Random.nextInt(1000000))))
            null
        }
        b.on("api/consumer/app/user/register", open = true) { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            if (b.user(phone) != null) throw Refused("该手机号已注册")
            newUser(b, phone, r.str("password"))
        }
        b.on("api/consumer/app/user/loginByPassword", open = true) { r ->
            val user = b.user(r.str("phone"))
            if (user == null || user["password"] != r.str("password")) throw Refused("账号或密码错误")
            login(user)
        }
        b.on("api/consumer/app/user/loginByVerifyCode", open = true) { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            b.user(phone)?.let { login(it) } ?: newUser(b, phone, "")
        }
        b.on("api/consumer/app/user/forgetPassword", open = true) { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            val user = b.user(phone) ?: throw Refused("该手机号未注册")
            user["password"] = r.str("password")
            user - "password"
        }
        b.on("api/consumer/app/user/modifyUserLoginJpush") { r ->
            r.account!!["registrationId"] = r.str("registrationId")
            null
        }
        b.on("api/consumer/app/user/modifyUserLogoutJpush") { r ->
            r.account!!["registrationId"] = ""
            null
        }
        b.on("api/consumer/app/user/resetPassword") { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            val user = r.account!!
            if (user["phone"] != phone) throw Refused("手机号与当前账户不符")
            user["password"] = r.str("password")
            user - "password"
        }
        b.on("api/consumer/app/user/modifyUserPhone") { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            if (b.user(phone) != null) throw Refused("该手机号已注册")
            r.account!!["phone"] = phone
            r.account - "password"
        }
        // The sign text the app hands to Alipay's AuthTask; kept so a later auth code can be traced to it.
        b.on("api/consumer/app/user/getAlipayAuthUrl", open = true) {
            val sign = "apiname=com.alipay.account.auth&target_id=" + UUID.randomUUID()
            b.table("alipaySigns").add(mutableMapOf("sign" to sign))
            sign
        }
        // No Alipay service verifies an auth code here, so every code is refused.
        b.on("api/consumer/app/user/loginByAlipay", open = true) { throw Refused("授权失败") }
        b.on("api/consumer/app/user/userBindPhone", open = true) { r ->
            val phone = r.need("phone", "请输入手机号")
            useCode(b, r, phone)
            val user = b.table("users").firstOrNull { it["userId"] == r.str("userId") } ?: throw Refused("用户不存在")
            if (b.user(phone).let { it != null && it !== user }) throw Refused("该手机号已绑定其他账户")
            user["phone"] = phone
            if (b.table("bindings").none { it["userId"] == user["userId"] && it["thirdpartyUserId"] == r.str("thirdpartyUserId") })
                b.table("bindings").add(mutableMapOf("id" to b.nextId().toString(), "userId" to user["userId"],
                    "thirdpartyPlatform" to r.str("thirdpartyPlatform"), "thirdpartyUserId" to r.str("thirdpartyUserId")))
            login(user)
        }
        b.on("api/consumer/app/user/getAccountList") { r ->
            val user = r.account!!
            listOf(mapOf("id" to user["id"].toString(), "thirdpartyPlatform" to "1", "userId" to user["userId"], "phone" to user["phone"])) +
                b.table("bindings").filter { it["userId"] == user["userId"] }.map { it + ("phone" to user["phone"]) }
        }
        b.on("api/consumer/app/user/unBindTPPlatform") { r ->
            if (!b.table("bindings").removeIf { it["userId"] == r.account!!["userId"] && it["id"] == r.str("id") }) throw Refused("未找到绑定的账号")
            null
        }
        b.on("api/consumer/app/user/modifyUser") { r ->
            val user = r.account!!
            for (k in listOf("nickName", "avatar")) if (r.body.containsKey(k)) user[k] = r.need(k, "内容不能为空")
            user - "password"
        }
    }

    /** The SMS code last sent to `phone`, as its owner reads it. */
    fun smsCode(b: Backend, phone: String): String? = b.table("sms").lastOrNull { it["phone"] == phone }?.get("code") as String?

    fun useCode(b: Backend, r: Req, phone: String) {
        val code = r.need("verifyCode", "请输入验证码")
        if (!b.table("sms").removeIf { it["phone"] == phone && it["code"] == code }) throw Refused("验证码错误")
    }

    private fun newUser(b: Backend, phone: String, password: String): Map<String, Any?> {
        val id = b.nextId()
        val user = mutableMapOf<String, Any?>("id" to id, "userId" to "u$id", "phone" to phone, "password" to password,
            "nickName" to phone, "avatar" to "", "status" to 1)
        b.table("users").add(user)
        return login(user)
    }

    private fun login(user: MutableMap<String, Any?>): Map<String, Any?> {
        user["token"] = UUID.randomUUID().toString()
        return user - "password"
    }
}

fun Backend.user(phone: String) = table("users").firstOrNull { it["phone"] == phone }
