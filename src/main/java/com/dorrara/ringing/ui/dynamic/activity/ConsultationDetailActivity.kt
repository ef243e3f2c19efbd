/*
 * Shows one consultation from the ChildData passed in the "chatData" extra. initView stores that
 * data, opens the web socket for its session and embeds ConsultationDetailFragment. initData
 * depends on the chatData field that initView sets. It requests the doctor group for toGroupId and
 * fills in the user avatar and the question text. When the extra is missing, both methods stop
 * early and nothing is filled. initListener slides a detail panel in and out, together with a
 * dimming background.
 */
package com.dorrara.ringing.ui.dynamic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvibex.kotlin.baselibs.utils.AnimatorUtil
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.dynamic.bean.ChildData
import com.dorrara.ringing.ui.dynamic.fragment.ConsultationDetailFragment
import com.dorrara.ringing.widget.CircleImageView

import unnamed.ss

/**
 * 咨询详情界面
 */
class ConsultationDetailActivity : BaseUiActivity() {

    /**
     * This field is null only when the extra is missing, and then initView and initData both
     * return before doing any work.
     */
    private var chatData: ChildData? = null

    override fun initView() {
        chatData = intent.getSerializableExtra("chatData") as ChildData?
        if (chatData == null)
            return
        //初始化webSocket
        MyApplication.application.initWebSocket(chatData!!.sessionId)
        val fragment = ConsultationDetailFragment.newInstance(chatData)
        // If newInstance gives null, no fragment is added and fl_container stays empty.
        if (fragment != null)
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    override fun initData() {
        super.initData()

        if (chatData == null)
            return
        // This request is asynchronous. The question fields below are filled at once, while the
        // doctor card waits for the reply.
        getDoctorGroupData(chatData!!.toGroupId)

        findViewById<CircleImageView>(R.id.img_avatar).loadImage(
            GlobalParam.getUserInfo()?.avatar ?: "", R.mipmap.icon_avatar_defalt
        )
        findViewById<TextView>(R.id.tv_question_title).text = chatData!!.title
        findViewById<TextView>(R.id.tv_question_content).text = chatData!!.description
    }

    private fun getDoctorGroupData(groupId: String?) {
        val map = HashMap<String, Any?>()
        map["userId"] = GlobalParam.getUserId()
        map["groupId"] = groupId
        // Only onSuccess is handled. If the reply carries no data, the doctor views keep whatever
        // the layout gives them.
        ApiManager.apiService.getSignService(AppConfig.createRequestBody(map)).ss(this, false, onSuccess = {
            it.data?.run {
                findViewById<CircleImageView>(R.id.img_doctor).loadImage(this.groupPhoto, R.mipmap.ic_doctor_chat_default)
                findViewById<TextView>(R.id.tv_doctor_name).text = this.groupName
                findViewById<TextView>(R.id.tv_doctor_skill).text = this.groupAdvantage
                findViewById<TextView>(R.id.tv_doctor_department).text = this.departmentName
                findViewById<TextView>(R.id.tv_doctor_post).text = this.position
                findViewById<TextView>(R.id.tv_service_time).text = this.serviceTime
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.btn_open_patient_detail).setOnClickListener {
            // The panel's current visibility picks the direction. A visible panel animates out
            // with view_left_to_right and the background is hidden. Otherwise the panel animates
            // in with view_right_to_left and the background is shown.
            if (findViewById<ConstraintLayout>(R.id.layout_detail_answer).getVisibility() == View.VISIBLE) {
                AnimatorUtil.hideAnimation(this, findViewById(R.id.layout_detail_answer), R.anim.view_left_to_right)
                findViewById<FrameLayout>(R.id.layout_bg).setVisibility(View.GONE)
            } else {
                AnimatorUtil.showAnimation(this, findViewById(R.id.layout_detail_answer), R.anim.view_right_to_left)
                findViewById<FrameLayout>(R.id.layout_bg).setVisibility(View.VISIBLE)
            }
        }
        // Tapping the dimmed background only closes the panel. When the panel is already hidden,
        // the tap does nothing.
        findViewById<FrameLayout>(R.id.layout_bg).setOnClickListener { v: View? ->
            if (findViewById<ConstraintLayout>(R.id.layout_detail_answer).visibility == View.VISIBLE) {
                AnimatorUtil.hideAnimation(this, findViewById(R.id.layout_detail_answer), R.anim.view_left_to_right)
                findViewById<FrameLayout>(R.id.layout_bg).setVisibility(View.GONE)
            }
        }
    }

    override fun attachChildLayoutRes(): Int = R.layout.activity_answers_detail

    override fun getToolbarTitle(): String = "咨询"

    companion object {
        /**
         * A null chatData still starts the activity, which then shows an empty screen.
         */
        fun launch(context: Context, chatData: ChildData?) {
            context.startActivity(
                Intent(context, ConsultationDetailActivity::class.java).putExtra("chatData", chatData)
            )
        }
    }
}
