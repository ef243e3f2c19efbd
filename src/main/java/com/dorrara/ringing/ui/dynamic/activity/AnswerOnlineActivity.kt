/*
 * Hosts a fresh AnswersFragment in fl_container under an online-consultation toolbar. launch
 * starts the screen from any Context without extras.
 */
package com.dorrara.ringing.ui.dynamic.activity

import android.content.Context
import android.content.Intent

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.dynamic.fragment.AnswersFragment

class AnswerOnlineActivity : BaseUiActivity() {

    override fun attachChildLayoutRes(): Int = R.layout.activity_answer_online

    override fun getToolbarTitle(): String = "在线咨询"

    override fun initView() {
        val fragment = AnswersFragment.newInstance()
        // The replace call leaves fl_container holding only this one fragment.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AnswerOnlineActivity::class.java))
        }
    }
}
