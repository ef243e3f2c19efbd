/*
 * Describes one project entry, using only text fields apart from the integer isWarning. Every
 * field has a default of empty text or zero, so a ProjectBean can be built with no arguments.
 */
package com.dorrara.ringing.ui.home.bean

data class ProjectBean (
    val content: String = "",
    val id: String = "",
    val isWarning: Int = 0,
    val name: String = "",
    val projectId: String = "",
    val projectName: String = "",
    val status: String = "",
    val type: String = "",
    val video: String = "",
    val h5Url: String ="",
    val warning: String = ""
)
