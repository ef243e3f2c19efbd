package com.lanvibex.kotlin.baselibs.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object CommonUtil {

    /** Opens the dialer with the number filled in. */
    fun callPhone(context: Context?, phone: String?) {
        if (context == null) return
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: "")))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * The key/value pairs a scanned group code carries: a JSON object, or a query string
     * ("k1=v1&k2=v2", optionally after a "?"). Text in neither form gives an empty map.
     */
    fun getGroupData(result: String): Map<String, Any?> {
        val text = result.trim()
        if (text.startsWith("{")) {
            return try {
                Gson().fromJson<Map<String, Any?>>(text, object : TypeToken<Map<String, Any?>>() {}.type)
                    ?: emptyMap()
            } catch (e: Exception) {
                emptyMap()
            }
        }
        val map = LinkedHashMap<String, Any?>()
        text.substringAfter('?').split('&').forEach {
            val i = it.indexOf('=')
            if (i > 0) map[Uri.decode(it.substring(0, i))] = Uri.decode(it.substring(i + 1))
        }
        return map
    }

    /** The phone number with its middle four digits masked: 138****1234. */
    fun getEncryPhone(phone: String?): String {
        if (phone == null) return ""
        if (phone.length < 11) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    /**
     * Name and number of the contact picked from the contacts app, as arrayOf(name, phone);
     * "" for what it cannot read.
     */
    fun getPhoneContacts(activity: Activity, uri: Uri?): Array<String> {
        var name = ""
        var phone = ""
        if (uri == null) return arrayOf(name, phone)
        val resolver = activity.contentResolver
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                if (nameIndex >= 0) name = cursor.getString(nameIndex) ?: ""
                val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                val contactId = if (idIndex >= 0) cursor.getString(idIndex) else null
                if (contactId != null) {
                    resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(contactId), null
                    )?.use { phones ->
                        if (phones.moveToFirst()) {
                            val numberIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                            if (numberIndex >= 0) phone = phones.getString(numberIndex) ?: ""
                        }
                    }
                }
            }
        }
        return arrayOf(name, phone.replace(" ", "").replace("-", ""))
    }

    /** Whether the text contains a digit. */
    fun hasDigit(content: String): Boolean = content.any { it in '0'..'9' }

    /** Whether the text contains a Latin letter. */
    fun hasLetter(content: String): Boolean = content.any { it in 'a'..'z' || it in 'A'..'Z' }
}
