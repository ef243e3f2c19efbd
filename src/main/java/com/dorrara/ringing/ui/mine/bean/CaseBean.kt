/*
 * Wraps a content string with a mutable selection flag that starts false; the class can be written
 * with Java serialization.
 */
package com.dorrara.ringing.ui.mine.bean

import java.io.Serializable

data class CaseBean(
    val content: String,
    var isChoose: Boolean = false
): Serializable
