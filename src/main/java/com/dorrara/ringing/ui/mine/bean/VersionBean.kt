/*
 * Carries version-check fields; the upgrade flags are Int, not Boolean, so callers compare
 * numbers.
 */
package com.dorrara.ringing.ui.mine.bean

data class VersionBean(
    val appVersion: String,
    val downloadUrl: String,
    val isForceUpgrade: Int,
    val isNeedUpgrade: Int,
    val upgradeNote: String
)
