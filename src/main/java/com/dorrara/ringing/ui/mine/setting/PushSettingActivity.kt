/*
 * Screen that only supplies its layout. initView does nothing, so no data is loaded or bound.
 */
package com.dorrara.ringing.ui.mine.setting

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity

/**
 *@describe 推送管理
 */
class PushSettingActivity : BaseUiActivity(){
    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_push_setting
    }

    override fun initView() {
    }

}
