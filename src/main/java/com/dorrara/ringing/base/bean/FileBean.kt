/*
 * Carries the URL of a file as its only field.
 */
package com.dorrara.ringing.base.bean

data class FileBean(val fileUrl: String)
