/*
 * Collects a new family member's details in a form and submits them through AddFamilyPresenter.
 * Sex, card type and case text are held in fields that click handlers, a dialog, a popup and the
 * CaseActivity result keep up to date. The add button reads every input and those fields and
 * passes them all to bindMember. The presenter reports back through showDataError or
 * showDataSucess. On success, refresh events are posted on two LiveEventBus channels and the
 * screen closes.
 */
package com.dorrara.ringing.ui.mine.family

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.presenter.mine.AddFamilyPresenter
import com.dorrara.ringing.utils.NavKeyUtils
import com.dorrara.ringing.widget.ChooseSexDialog
import com.dorrara.ringing.widget.PickerUtil
import com.dorrara.ringing.widget.RelationshipPopupWindow

/**
 *@ClassName: AddFamilyActivity
 *@Description:  添加新就诊人
 */
class AddFamilyActivity : BaseUiActivity(),
    IView<Any> {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, AddFamilyActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onViewAttach, which must have run before the add button is tapped, because the click
     * handler force-unwraps it.
     */
    private var mPresenter: AddFamilyPresenter? = null
    public var popupWindow: RelationshipPopupWindow? = null
    /**
     * The value 1 matches the default "男" that initView shows. The sex dialog sets 1 for "男" and 2
     * for any other string.
     */
    private var sex = 1
    /**
     * Either 1 or 2, mirroring which of tv_card_1 and tv_card_2 is selected.
     */
    private var cardType = 1  //证件类型
    /**
     * Stays empty until a 1007 result arrives. It is handed back to CaseActivity so that screen
     * opens with the current text.
     */
    private var caseContent = ""
    override fun onViewAttach() {
        mPresenter = AddFamilyPresenter().apply {
            attachView(this@AddFamilyActivity, this@AddFamilyActivity)
        }
    }

    override fun initView() {
        // Selects the first card option so the view agrees with the default cardType of 1.
        findViewById<TextView>(R.id.tv_card_1).isSelected = true

        findViewById<TextView>(R.id.tv_sex).text = "男"
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.btn_edit_birthday).setOnClickListener {
            val et = findViewById<TextView>(R.id.tv_birthday)
            getPickerDate(et, "请选择生日")
        }
        findViewById<TextView>(R.id.btn_add).setOnClickListener {
            // Every text field is trimmed except the birthday. Nothing is checked here, so each
            // value reaches the presenter exactly as read.
            mPresenter!!.bindMember(
                findViewById<TextView>(R.id.edt_relationship).text.toString().trim(),
                findViewById<AppCompatEditText>(R.id.edt_nickname).text.toString().trim(),
                findViewById<AppCompatEditText>(R.id.edt_id_card).text.toString().trim(),
                cardType,
                findViewById<AppCompatEditText>(R.id.edt_doctor_card).text.toString().trim(),
                findViewById<AppCompatEditText>(R.id.edt_phone).text.toString().trim(),
                sex,
                findViewById<TextView>(R.id.tv_birthday).text.toString(),
                findViewById<AppCompatEditText>(R.id.edt_address).text.toString().trim(),
                caseContent
            )
        }

        findViewById<TextView>(R.id.edt_relationship).setOnClickListener {
            // The popup is built once and reused on later taps. Its callback writes the chosen
            // text into the field and dismisses it.
            if (popupWindow == null) {
                popupWindow = RelationshipPopupWindow(this) {
                    findViewById<TextView>(R.id.edt_relationship).text = it
                    popupWindow!!.dismiss()
                }

            }
            popupWindow!!.showPopupWindow(findViewById<TextView>(R.id.edt_relationship))
        }


        //如何获取身份证，跳转到获取身份证页面
        findViewById<TextView>(R.id.btn_des).setOnClickListener {
            GetCardIdWayActivity.launch(this)
        }

        // This handler and the next set cardType and the selection together, so exactly one option
        // is ever selected.
        findViewById<TextView>(R.id.tv_card_1).setOnClickListener {
            cardType = 1
            findViewById<TextView>(R.id.tv_card_1).isSelected = true
            findViewById<TextView>(R.id.tv_card_2).isSelected = false
        }

        findViewById<TextView>(R.id.tv_card_2).setOnClickListener {
            cardType = 2

            findViewById<TextView>(R.id.tv_card_1).isSelected = false
            findViewById<TextView>(R.id.tv_card_2).isSelected = true
        }

        //填写病例
        findViewById<FrameLayout>(R.id.btn_edit_medical_history).setOnClickListener {
            CaseActivity.launch(this, caseContent)
        }
        //性别
        findViewById<TextView>(R.id.tv_sex).setOnClickListener {
            // The dialog is seeded with the current text. A null result, or any value other than
            // "男", gives sex 2.
            var dialog = ChooseSexDialog(this)
            dialog.setTvSex(findViewById<TextView>(R.id.tv_sex).text.toString())
            dialog.setChooseSexCallBack(object : ChooseSexDialog.ChooseSexCallBack {
                override fun chooseSexListener(str: String?) {
                    findViewById<TextView>(R.id.tv_sex).text = str
                    if (str == "男") {
                        sex = 1
                    } else {
                        sex = 2
                    }
                }

            })
            dialog.show()
        }
    }

    /**
     * Hides the navigation bar while the picker is open. The callback shows it again for every
     * click flag, confirm or not.
     */
    private fun getPickerDate(textView: TextView, str: String) {
        NavKeyUtils.hideBottomUIMenu(this)
        PickerUtil().initLunarPicker(this, textView, str, object : NavKeyUtils.DissDialogShowNavKey {
            override fun showNavKey(clickFlag: String) {
                NavKeyUtils.navKeyShow(this@AddFamilyActivity, 0)
                if ("CLICK_FLAG_CONFIRM" == clickFlag) {
                }
            }
        })
    }

    override fun showDataError(str: String) {

        // An empty message falls back to the generic request_fail string.
        val showMsg = if (str.isEmpty()) getString(R.string.request_fail) else str
        CustomToast(this, showMsg).show()
    }

    override fun showDataSucess(data: Any) {

        // The toast uses the application context because this activity finishes a few lines later.
        CustomToast(MyApplication.application, "添加成功").show()
        LiveEventBus.get().with("refresh_family_list").postValue("refresh")
        LiveEventBus.get().with("refresh_home_list").postValue("refresh_home_data")
        finish()
    }


    override fun getToolbarTitle(): String {
        return "添加新就诊人"
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.activity_add_family
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1007 is handled, and a null intent is ignored. An intent that lacks
        // the "list" extra makes the force-unwrap throw.
        if (requestCode == 1007) {
            if (data == null) {
                return
            }
            caseContent = data.getStringExtra("list")!!
            findViewById<TextView>(R.id.tv_medical_history).text = caseContent
        }
    }

}
