package com.dorrara.ringing.ui.dynamic.activity

/**
 * 随访中心
 */
const val VISIT_CENTER  = 2

/**
 * 今日随访
 */
const val TODAY_VISIT = 1
