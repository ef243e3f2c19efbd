/*
 * Hosts a SignListFragment for the list type passed in the "type" extra and picks the toolbar
 * title from that same type.
 */
package com.dorrara.ringing.ui.mine.signing

import android.content.Context
import android.content.Intent
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.mine.signing.fragment.SignListFragment

/**
 * Values for the "type" extra. SIGNING_SERVICE is the default when the extra is absent.
 */
const val SIGNING_SERVICE = 0
const val ASK_DOCTOR = 1

class SignListActivity : BaseUiActivity() {
    companion object {
        /**
         * 跳转
         */
        fun launch(context: Context, type: Int = SIGNING_SERVICE) {
            context.startActivity(
                Intent(
                    context,
                    SignListActivity::class.java
                ).putExtra("type", type)
            )
        }
    }

    /**
     * Only ASK_DOCTOR changes the title, and any other value gets the signing title.
     */
    override fun getToolbarTitle(): String =
        if (intent.getIntExtra(
                "type",
                SIGNING_SERVICE
            ) == ASK_DOCTOR
        ) "我的医生" else "签约服务"

    override fun attachChildLayoutRes(): Int = R.layout.activity_sign_list

    override fun initView() {
        // The fragment receives the same type. If newInstance returns null, no fragment is added.
        SignListFragment.newInstance(intent.getIntExtra("type", SIGNING_SERVICE))?.let {
            supportFragmentManager.beginTransaction().replace(R.id.flay_content, it).commit()
        }
    }
}
