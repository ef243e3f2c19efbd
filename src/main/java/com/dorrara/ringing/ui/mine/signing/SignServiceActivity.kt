/*
 * Hosts the signing-service list fragment for one group and patient, and closes itself once a
 * signing payment succeeds. The group and patient ids are read lazily from the extras set by
 * launch. initView places the fragment in the flout container and then subscribes to
 * "sign_service_success", which SignPriceDetailActivity.onPaySuccess posts.
 */
package com.dorrara.ringing.ui.mine.signing

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.mine.signing.fragment.SginServiceListFragment

class SignServiceActivity : BaseUiActivity() {
    private val groupId: String? by lazy {
        intent.getStringExtra("groupId")
    }
    private val patientId: String? by lazy {
        intent.getStringExtra("patientId")
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_sign_service
    }

    override fun initView() {
        // If newInstance returns null, no fragment is added and the container stays empty.
        SginServiceListFragment.newInstance(groupId, patientId)?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flout, it).commit()
        }
        initBus()
    }

    private fun initBus() {
        // The observer is bound to this activity's lifecycle. Any value posted on the key finishes
        // the screen, and the payload is ignored.
        LiveEventBus.get().with("sign_service_success").observe(this, Observer {
            finish()
        })
    }

    override fun getToolbarTitle(): String {
        return "选择签约服务"
    }

    companion object {
        fun launch(context: Context, groupId: String?, patientId: String?) {
            context.startActivity(
                Intent(
                    context,
                    SignServiceActivity::class.java
                ).putExtra("groupId", groupId)
                    .putExtra("patientId", patientId)
            )
        }
    }
}
