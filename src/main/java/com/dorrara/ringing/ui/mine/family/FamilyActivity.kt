/*
 * Hosts a FamilyFragment built from the "from" and "code" extras and closes itself when a
 * "sign_service_success" event is posted on LiveEventBus.
 */
package com.dorrara.ringing.ui.mine.family

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.mine.family.fragment.FamilyFragment

class FamilyActivity : BaseUiActivity() {

    /**
     * Falls back to 0 when the extra is absent.
     */
    private val from: Int by lazy { intent.getIntExtra("from", 0) }
    private val code by lazy { intent.getStringExtra("code") }

    override fun initView() {
        val fragment = FamilyFragment.newInstance(from, code)
        // If newInstance returns null, nothing is added and the container stays empty.
        if (fragment != null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_content, fragment)
                    .commit()
        }

        initBus()
    }

    // Closes this screen once a service has been signed
    private fun initBus() {
        // Observing with this activity as lifecycle owner ties the subscription to its lifecycle.
        LiveEventBus
                .get()
                .with("sign_service_success")
                .observe(this, Observer<Any> {
                    finish()
                })
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_family
    }

    override fun getToolbarTitle(): String? = "家庭成员"


    companion object {
        /**
         * With the defaults, the fragment gets from = 0 and an empty code.
         */
        fun launch(context: Context, from: Int = 0, code: String = "") {
            context.startActivity(Intent(context, FamilyActivity::class.java)
                    .putExtra("from", from)
                    .putExtra("code", code))
        }
    }

}
