/*
 * Data class holding question and answer content, a field name and value, and string flags;
 * generated equals and copy use all nine properties.
 */
package com.dorrara.ringing.ui.dynamic.bean

data class VisitDetail(
    val answerContent: String,
    val answerWav: String,
    val fieldName: String,
    val fieldValue: String,
    val isNormal: String,
    val questionContent: String,
    val questionWav: String,
    val targetId: String,
    val isPatient: String="1"
)
