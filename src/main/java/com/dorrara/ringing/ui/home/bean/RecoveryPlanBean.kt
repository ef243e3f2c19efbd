package com.dorrara.ringing.ui.home.bean

/**
 * unfinishedTotal is a separate count and is not derived from the list size.
 */
data class RecoveryPlanBean(val recurePlanResponses: List<RecurePlanResponse>, val unfinishedTotal: Int)
