/*
 * Holds a mutable list of RecurePlanResponse items together with an integer unfinishedTotal.
 */
package com.dorrara.ringing.ui.home.bean

data class RecoveryPlanBean(val recurePlanResponses: MutableList<RecurePlanResponse>, val unfinishedTotal: Int)
