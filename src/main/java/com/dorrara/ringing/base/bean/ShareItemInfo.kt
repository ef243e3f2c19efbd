/*
 * Describes one share option by its title, resource id and integer type.
 */
package com.dorrara.ringing.base.bean

data class ShareItemInfo(val shareTitle: String, val shareRes: Int, val shareType: Int)
