/*
 * Screen that hosts PushManageFragment. initView replaces whatever is in R.id.container with a new
 * instance and commits the change, and the toolbar title is fixed.
 */
package com.dorrara.ringing.ui.mine.setting

import android.content.Context
import android.content.Intent

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity

/**
 *@describe 推送管理
 */
class PushManageActivity: BaseUiActivity(){

    companion object{
        /**
         * Needs only a Context, and no extras are put on the Intent.
         */
        fun launch(context: Context){
            context.startActivity(Intent(context,PushManageActivity::class.java))
        }
    }

    override fun initView() {
        val fragment = PushManageFragment.newInstance()
        supportFragmentManager.beginTransaction().replace(R.id.container,fragment).commit()
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_push_manage
    }

    override fun getToolbarTitle(): String {
        return "推送设置"
    }

}
