/*
 * Immutable plan record of six string fields; it implements Serializable, so Java serialization
 * can write and read it.
 */
package com.dorrara.ringing.ui.home.bean

import java.io.Serializable

data class RecurePlan(
        val planId: String,
        val planName: String,
        val scheduleId: String,
        val stage: String,
        val stageDay: String,
        val status: String
) : Serializable
