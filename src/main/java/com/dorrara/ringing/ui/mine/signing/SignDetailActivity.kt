/*
 * Shows one signed service order and lets the user pay for it, renew it or contact its doctor
 * group. initData asks the presenter for the detail of the orderId taken from the launch intent,
 * and the presenter answers through showDataSucess. A ServiceDetailBean answer fills the views and
 * sets which controls show and how they look from serviceStatus. A PayOldOrderBean answer either
 * starts Alipay or goes straight to onPaySuccess, which reloads the detail. The presenter is
 * created in onViewAttach, and every later use dereferences it with !!, so that step must come
 * first.
 */
package com.dorrara.ringing.ui.mine.signing

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.presenter.mine.SignServiceDetailPresenter
import com.dorrara.ringing.ui.dynamic.activity.ConsultationOnlineActivity
import com.dorrara.ringing.ui.mine.bean.DoctorGroupBean
import com.dorrara.ringing.ui.mine.bean.PayOldOrderBean
import com.dorrara.ringing.ui.mine.bean.ServiceDetailBean
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.utils.AlipayUtils
import com.dorrara.ringing.utils.DataUtlis
import com.dorrara.ringing.widget.SimpleDialog
import kotlinx.android.synthetic.main.activity_sign_detail.*

class SignDetailActivity : BaseUiActivity(), IView<Any>, AlipayUtils.OnPayListener {
    companion object {
        /**
         * 跳转
         * @param context 上下文
         * @param orderId 订单ID
         */
        fun launch(context: Context, orderId: Int = 0) {
            context.startActivity(
                Intent(
                    context,
                    SignDetailActivity::class.java
                ).putExtra("orderId", orderId)
            )
        }
    }

    // Null until onViewAttach runs; every later call dereferences it with !!.
    private var mPresenter: SignServiceDetailPresenter? = null
    // Lazy, so the intent is read on first use rather than at construction. A missing extra gives
    // 0, which is still sent to the presenter as "0".
    private val orderId by lazy { intent.getIntExtra("orderId", 0) }
    //签约医生详情
    private var groupBean: DoctorGroupBean? = null
    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = SignServiceDetailPresenter()
        // Paired with detachView in onViewDetach.
        mPresenter!!.attachView(this, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter!!.detachView()
    }

    override fun initView() {

    }

    override fun initData() {
        super.initData()
        mPresenter!!.getServiceDetail(orderId.toString())
    }

    override fun attachChildLayoutRes(): Int = R.layout.activity_sign_detail

    override fun getToolbarTitle(): String = "签约详情"

    override fun initListener() {
        super.initListener()
        tv_service_code.setOnLongClickListener {
            // Long-pressing copies the pickup code. Returning true consumes the long press; if
            // copying fails, false lets the event pass on.
            if (DataUtlis.copy(this, tv_service_code.text.toString())) {
                CustomToast(this, "复制成功").show()
                true
            } else
                false
        }
        //支付
        btn_sign.setOnClickListener {
            // The action is chosen from the label that showDataSucess set. For status 2 or an
            // unknown status the label is "", so a tap does nothing, and the button is hidden in
            // that case anyway.
            if (btn_sign.text == "去支付") {
                mPresenter!!.payOrder(orderId.toString())
            } else if (btn_sign.text == "续费") {
                // Renewal asks for confirmation first. The message is formatted from the group
                // name and service title currently shown on screen.
                SimpleDialog.Builder(this)
                    .setTitle_2(getString(R.string.dialog_title_renew))
                    .setMessage_2(
                        getString(
                            R.string.dialog_message_renew,
                            tv_tv_service_name.text,
                            tv_service_title.text
                        )
                    )
                    .setOkButton(getString(R.string.renew)) {
                        // Its answer comes back as a PayOldOrderBean, the same way as for
                        // payOrder.
                        mPresenter!!.renewOrder(orderId.toString())
                    }
                    .setCancelButton(getString(R.string.not_now)) {
                    }.show()
            }

        }
        //联系签约医生
        btn_doctor.setOnClickListener {
            // Works even before the detail has loaded: groupId then falls back to "0" and the
            // other fields to empty strings.
            ConsultationOnlineActivity.launch(
                this,
                SignListBean(
                    groupId = groupBean?.groupId ?: "0",
                    groupName = groupBean?.groupName ?: "",
                    groupPhoto = groupBean?.groupPhoto ?: "",
                    departmentName = groupBean?.departmentName ?: "",
                    groupAdvantage = groupBean?.groupAdvantage ?: ""
                )

            )
        }
    }

    override fun showDataSucess(data: Any) {
        if (data is ServiceDetailBean) {
            // Kept so the contact button can build its SignListBean later.
            groupBean = data.doctorGroup
            tv_service_title.text = data.serviceName
            tv_tv_service_name.text = data.groupName
            tv_sign_name.text = data.realName
            tv_service_time.text = "${data.startDate} - ${data.endDate}"
            tv_service_code.text = data.pickupNo
            tv_doctor_name.text = data.doctorGroup?.groupName ?: ""
            tv_doctor_department.text = data.doctorGroup?.departmentName ?: ""
            tv_doctor_post.text = data.doctorGroup?.position ?: ""
            tv_doctor_skill.text = data.doctorGroup?.groupAdvantage ?: ""
            img_avatar.loadImage(
                data.doctorGroup?.groupPhoto,
                R.mipmap.ic_doctor_default
            )
            // The contact button is shown only while status is 2.
            btn_doctor.visibility = if (data.serviceStatus == 2) View.VISIBLE else View.GONE //联系医生
            //待支付显示
            fl_mark_code.visibility =
                if (data.serviceStatus == 1) View.GONE else View.VISIBLE //体验码
            view_mark_line.visibility =
                if (data.serviceStatus == 1) View.GONE else View.VISIBLE //体验码线
            // The button shows only for statuses 1 and 3, the two whose labels the click handler
            // recognises.
            btn_sign.visibility =
                if (data.serviceStatus == 1 || data.serviceStatus == 3) View.VISIBLE else View.GONE //签约按钮
            //1 待支付 2 服务中 3 已过期
            tv_sign_type.text = when (data.serviceStatus) {
                1 -> "未签约"
                2 -> "服务中"
                3 -> "已过期"
                else -> ""
            }
            btn_sign.text = when (data.serviceStatus) {
                1 -> "去支付"
                3 -> "续费"
                else -> ""
            }
            // Status 1 gets its own drawable, and every other status shares the second one.
            btn_sign.background =
                if (data.serviceStatus != 1)
                    ContextCompat.getDrawable(this, R.drawable.btn_origin_circle_change)
                else
                    ContextCompat.getDrawable(this, R.drawable.btn_blue_circle_change)
            // Statuses 1 and 2 each have a badge drawable, while 3 and any unknown value share the
            // fallback.
            tv_sign_type.background = when (data.serviceStatus) {
                1 -> ContextCompat.getDrawable(this, R.drawable.btn_service_past)
                2 -> ContextCompat.getDrawable(this, R.drawable.btn_service_ing)
                else -> ContextCompat.getDrawable(this, R.drawable.btn_service_lose)
            }
            tv_sign_type.setTextColor(
                when (data.serviceStatus) {
                    1 -> ContextCompat.getColor(this, R.color.color_108EE9)
                    2 -> ContextCompat.getColor(this, R.color.color_FF7032)
                    else -> ContextCompat.getColor(this, R.color.color_999999)
                }
            )
        } else if (data is PayOldOrderBean) {
            // Only isNeedPay == 1 starts Alipay with bizBody, with this activity as the listener.
            // Any other value is treated as already paid.
            if (data.isNeedPay == 1)
                AlipayUtils.getInstance().alipayByData(
                    this,
                    data.bizBody, this
                )
            else
                onPaySuccess()
        }
    }

    // An empty error message is replaced by the generic request_fail string.
    override fun showDataError(str: String) {
        CustomToast(
            this,
            if (str.isEmpty()) getString(R.string.request_fail) else str
        ).show()
    }

    override fun onPayWait() {
    }

    override fun onPaySuccess() {
        CustomToast(this, "支付成功").show()
        // Reloading refreshes serviceStatus so the badge and buttons show the paid state.
        mPresenter!!.getServiceDetail(orderId.toString())
        // Posts an empty value on "sign_service_success" for any observers of that key.
        LiveEventBus.get().with("sign_service_success").postValue("")
    }

    override fun onPayFail() {
        CustomToast(this, "支付失败").show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared AlipayUtils instance when this screen is destroyed.
        AlipayUtils.getInstance().release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
