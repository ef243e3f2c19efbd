package com.dorrara.ringing.utils

import android.content.Context

/**
 * The app's key-value store (login state, token, user info, privacy consent) in one private
 * SharedPreferences file.
 */
object SharedPreferencesUtil {

    private const val FILE_NAME = "ringing_prefs"
    private const val KEY_AGREED_PRIVACY = "agreed_privacy_agreement"

    private fun prefs(context: Context) =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Stores the value by its type; null removes the key, so later reads give their default.
     */
    fun put(context: Context, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            // Removing the key, rather than storing a null, makes getString give its defValue.
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply writes asynchronously. Reads through this file see the new value at once.
        editor.apply()
    }

    fun getString(context: Context, key: String, defValue: String): String? {
        // defValue is returned when the key is missing.
        return prefs(context).getString(key, defValue)
    }

    fun hasAgreedToPrivacyAgreement(context: Context): Boolean {
        // False until saveAgreedToPrivacyAgreement stores a value.
        return prefs(context).getBoolean(KEY_AGREED_PRIVACY, false)
    }

    fun saveAgreedToPrivacyAgreement(context: Context, hasAgreed: Boolean) {
        prefs(context).edit().putBoolean(KEY_AGREED_PRIVACY, hasAgreed).apply()
    }
}
