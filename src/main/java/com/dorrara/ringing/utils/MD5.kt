/*
 * Hashes bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.dorrara.ringing.utils

import java.security.MessageDigest

object MD5 {

    private val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /** The MD5 of the bytes as 32 lowercase hex characters. */
    fun getMessageDigest(buffer: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5").digest(buffer)
        val chars = CharArray(digest.size * 2)
        for (i in digest.indices) {
            val b = digest[i].toInt()
            // The masks drop the sign bits that toInt adds, so byte -85 (0xAB) gives 'a' then 'b'.
            chars[i * 2] = HEX_DIGITS[(b ushr 4) and 0xf]
            chars[i * 2 + 1] = HEX_DIGITS[b and 0xf]
        }
        return String(chars)
    }
}
