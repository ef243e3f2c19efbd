/*
 * Shows a notice that a related patient has been admitted to hospital, using a HospitalNoticeBean
 * passed as a Serializable extra. onCreate fills the avatar, names and message from the bean, then
 * wires two buttons. "Look" opens MainActivity with the patient id and closes this screen, and
 * "not need" only closes it. Every finish skips the exit animation.
 */
package com.dorrara.ringing.ui.home.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dorrara.ringing.R
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.ui.MainActivity
import com.dorrara.ringing.ui.home.bean.HospitalNoticeBean
import com.dorrara.ringing.widget.CircleImageView

class HospitalNoticeActivity : Activity() {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows launching from a context that is not an Activity.
         */
        fun launch(context: Context, bean: HospitalNoticeBean?) {
            context.startActivity(
                Intent(
                    context,
                    HospitalNoticeActivity::class.java
                )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("bean", bean)
            )
        }
    }

    /**
     * This is null when the extra is missing, and reading it is deferred until the intent is
     * available.
     */
    private val bean: HospitalNoticeBean? by lazy {
        intent.getSerializableExtra("bean") as HospitalNoticeBean?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hispital_notice)

        initData()
        initClickListener()
    }

    private fun initData() {
        // With no bean, every view keeps its layout default.
        bean?.let { bean ->
            findViewById<CircleImageView>(R.id.civ_header).loadImage(
                bean.patientPhoto,
                R.mipmap.icon_avatar_defalt
            )
            findViewById<TextView>(R.id.tv_user_name).text = bean.realName
            findViewById<TextView>(R.id.tv_hospital_name).text = bean.hospitalName
            // The message asks whether to view, by default, the data of the named relative who has
            // been admitted.
            findViewById<TextView>(R.id.tv_notice_content).text = "您的${bean.relation}${bean.realName}已入院，是否需要默认查看他本人的数据？"
        }
    }

    private fun initClickListener() {
        findViewById<TextView>(R.id.btn_look).setOnClickListener {
            // With no bean, MainActivity receives an empty patientId.
            startActivity(
                Intent(
                    this,
                    MainActivity::class.java
                ).putExtra("patientId", bean?.patientId ?: "")
            )
            finish()
        }

        findViewById<TextView>(R.id.btn_not_need).setOnClickListener {
            finish()
        }
    }

    /**
     * Both buttons end here, so neither button plays a closing transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            0,
            0
        )//取消Activity切换时的动画
    }
}
