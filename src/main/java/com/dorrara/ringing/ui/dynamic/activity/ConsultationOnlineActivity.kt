/*
 * Lets the user open a consultation with the doctor group passed as a SignListBean. initData fills
 * the doctor card from the bean. sign checks that the title and description are not empty, then
 * posts them with the user id, patient id and group id. On success it broadcasts a refresh for the
 * answer list, opens ConsultationDetailActivity with the returned data and closes this screen. On
 * failure it shows the error as a toast.
 */
package com.dorrara.ringing.ui.dynamic.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.extension.AppConfig
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.http.ApiManager
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.widget.CircleImageView

import unnamed.ss

class ConsultationOnlineActivity : BaseUiActivity() {

    /**
     * Read once on first access; null when the "bean" extra is missing.
     */
    private val signBean: SignListBean? by lazy {
        intent.getSerializableExtra("bean") as SignListBean?
    }

    override fun attachChildLayoutRes(): Int = R.layout.activity_consultation_online

    override fun getToolbarTitle(): String = "在线咨询"

    override fun initView() {

    }

    override fun initData() {
        super.initData()

        if (signBean == null)
            return

        findViewById<CircleImageView>(R.id.img_avatar).loadImage(signBean!!.groupPhoto, R.mipmap.doctor_n)
        findViewById<TextView>(R.id.tv_doctor_name).text = signBean!!.groupName
        findViewById<TextView>(R.id.tv_doctor_department).text = signBean!!.departmentName
        findViewById<TextView>(R.id.tv_doctor_post).text = signBean!!.position
        findViewById<TextView>(R.id.tv_doctor_skill).text = signBean!!.groupAdvantage
        // The doctor button is hidden on this form.
        findViewById<Button>(R.id.btn_doctor).visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()

        // The listener is set even when signBean is null, so a consultation can still be sent with
        // the card left blank.
        findViewById<TextView>(R.id.btn_sign).setOnClickListener { view ->
            sign()
        }
    }

    private fun sign() {
        // Only a zero length is rejected. A title of two spaces has length 2 and passes.
        if (findViewById<AppCompatEditText>(R.id.tv_ask_title).text.toString().length == 0) {
            CustomToast(this, "您咨询的问题不能为空！！！").show()
            return
        }

        if (findViewById<AppCompatEditText>(R.id.et_content).text.toString().length == 0) {
            CustomToast(this, "详细描述不能为空！！！").show()
            return
        }

        val map = HashMap<String, Any?>()
        map["userId"] = GlobalParam.getUserId()
        map["title"] = findViewById<AppCompatEditText>(R.id.tv_ask_title).text.toString()
        map["description"] = findViewById<AppCompatEditText>(R.id.et_content).text.toString()
        // If patId is null, an empty string is sent as fromUserId.
        map["fromUserId"] = MyApplication.application.patId ?: ""

        // With no bean, "0" is sent as the group id.
        map["groupId"] = signBean?.groupId ?: "0"
        // The refresh event is posted before the detail screen opens. finish runs after the
        // launch, so going back from the detail screen skips this form.
        ApiManager.apiService.startToConsult(AppConfig.createRequestBody(map)).ss(this, onSuccess = {
            //刷新列表
            LiveEventBus.get().with("refresh_answer_data").postValue("refresh_answer")
            ConsultationDetailActivity.launch(this, it.data)
            finish()
        }, onError = {
            CustomToast(MyApplication.application, it).show()
        })
    }

    companion object {
        fun launch(context: Context, bean: SignListBean?) {
            context.startActivity(Intent(context, ConsultationOnlineActivity::class.java).putExtra("bean", bean))
        }
    }
}
