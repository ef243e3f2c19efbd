/*
 * Wraps one message string in a Serializable value, so it can be serialized as a whole.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class Message(val message: String): Serializable
