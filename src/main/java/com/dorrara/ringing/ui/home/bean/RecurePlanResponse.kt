/*
 * Response data pairing a plan date and stage details with a list of ProjectBean entries.
 */
package com.dorrara.ringing.ui.home.bean

/**
 * Every field except projects has a default, so callers must always supply projects.
 */
data class RecurePlanResponse(val planDate: String = "",
                               val planIsToday: Boolean = false,
                               val projects: List<ProjectBean>,
                               val scheduleId: String = "",
                               val stage: String = "",
                               val stageDay: String = "")
