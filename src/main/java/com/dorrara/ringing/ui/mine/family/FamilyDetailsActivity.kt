/*
 * Shows and edits one family member, chosen by the patientId extra. Both presenters report to this
 * activity through the same IView<Any>. FamilyDetailPresenter loads and deletes the member and
 * saves photo, birthday, gender, medical history, card type and relation. SettingUserInfoPresenter
 * saves the text fields edited in a dialog. Each change goes out as a numeric type code with the
 * new value. showDataSucess tells replies apart by value: a detail bean fills the views,
 * "delete_success" closes the screen, and any other result counts as a saved change and reloads
 * the detail.
 */
package com.dorrara.ringing.ui.mine.family

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.http.HttpUpload
import com.dorrara.ringing.presenter.mine.FamilyDetailPresenter
import com.dorrara.ringing.presenter.mine.SettingUserInfoPresenter
import com.dorrara.ringing.ui.mine.bean.FamilyMemberDetailBean
import com.dorrara.ringing.utils.NavKeyUtils
import com.dorrara.ringing.widget.ChooseSexDialog
import com.dorrara.ringing.widget.CircleImageView
import com.dorrara.ringing.widget.PickerUtil
import com.dorrara.ringing.widget.RelationshipPopupWindow
import java.io.File

/**
 * 成员详情: shows one family member; each field is changed on tap, and the member can be deleted.
 */
class FamilyDetailsActivity : BaseUiActivity(), IView<Any> {

    companion object {
        /**
         * A request code for startActivityForResult; it shares the value 1001 with the name type
         * code in editOnClick, but the two are never compared.
         */
        private const val PICK_PHOTO = 1001

        fun launch(context: Context, patientId: String) {
            context.startActivity(Intent(context, FamilyDetailsActivity::class.java).putExtra("patientId", patientId))
        }
    }

    /**
     * Read lazily on first use, after the intent is available; a missing extra gives an empty id.
     */
    private val patientId by lazy { intent.getStringExtra("patientId") ?: "" }

    private var mPresenter: FamilyDetailPresenter? = null

    /** Changes name, ID number, phone, address and card number. */
    private var mInfoPresenter: SettingUserInfoPresenter? = null

    private var popupWindow: RelationshipPopupWindow? = null

    private var caseContent = ""

    override fun onViewAttach() {
        // Both presenters get this activity as context and view, so all of their replies reach the
        // same showDataSucess and showDataError.
        mPresenter = FamilyDetailPresenter().apply { attachView(this@FamilyDetailsActivity, this@FamilyDetailsActivity) }
        mInfoPresenter = SettingUserInfoPresenter().apply { attachView(this@FamilyDetailsActivity, this@FamilyDetailsActivity) }
    }

    override fun getToolbarTitle(): String = "成员详情"

    override fun attachChildLayoutRes(): Int = R.layout.activity_family_details

    override fun initView() {
    }

    override fun initData() {
        // The first detail request; initDetail runs when the bean comes back.
        mPresenter!!.getMemberDetail(patientId)
    }

    private fun initDetail(bean: FamilyMemberDetailBean) {
        // The default avatar shows while loading, when photo is null and when loading fails.
        findViewById<CircleImageView>(R.id.civ_header).loadImage(bean.photo, R.mipmap.icon_avatar_defalt)
        text(R.id.tv_name).text = bean.realName
        text(R.id.tv_relation).text = bean.relation
        text(R.id.tv_id_card).text = bean.idNo
        // cardType 1 or 2 selects one of the two card buttons; any other value selects neither.
        text(R.id.tv_card_1).isSelected = bean.cardType == 1
        text(R.id.tv_card_2).isSelected = bean.cardType == 2
        text(R.id.tv_doctor_card).text = bean.cardNo
        text(R.id.tv_phone).text = bean.phone
        // Gender codes 1 and 2 map to labels; other values show blank.
        text(R.id.tv_sex).text = when (bean.gender) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }
        text(R.id.tv_birthday).text = bean.birthday
        text(R.id.tv_address).text = bean.address
        text(R.id.tv_medical_history).text = bean.diseaseHistory
        // Kept so the medical history screen opens with the current text.
        caseContent = bean.diseaseHistory
    }

    private fun text(id: Int) = findViewById<TextView>(id)

    override fun initListener() {
        findViewById<CircleImageView>(R.id.civ_header).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_PHOTO)
        }
        // The third argument is the type code sent to SettingUserInfoPresenter for that field.
        editOnClick(R.id.tv_name, "修改姓名", 1001)
        editOnClick(R.id.tv_id_card, "修改身份证号", 1003)
        editOnClick(R.id.tv_phone, "修改手机号", 1004)
        editOnClick(R.id.tv_address, "修改地址", 1005)
        editOnClick(R.id.tv_doctor_card, "修改卡号", 1006)
        text(R.id.tv_relation).setOnClickListener {
            // Built once and reused; its callback dismisses it and sends the chosen relation as
            // type 6.
            if (popupWindow == null) {
                popupWindow = RelationshipPopupWindow(this) {
                    popupWindow!!.dismiss()
                    mPresenter!!.modifyMember(6, patientId, it)
                }
            }
            popupWindow!!.showPopupWindow(text(R.id.tv_relation))
        }
        // Card type is type 5, sent as "1" or "2" straight from the tap, with no confirmation.
        text(R.id.tv_card_1).setOnClickListener { mPresenter!!.modifyMember(5, patientId, "1") }
        text(R.id.tv_card_2).setOnClickListener { mPresenter!!.modifyMember(5, patientId, "2") }
        text(R.id.tv_sex).setOnClickListener {
            val dialog = ChooseSexDialog(this)
            dialog.setTvSex(text(R.id.tv_sex).text.toString())
            dialog.setChooseSexCallBack(object : ChooseSexDialog.ChooseSexCallBack {
                override fun chooseSexListener(str: String?) {
                    // Any choice other than 男 is sent as 2.
                    mPresenter!!.modifyMember(3, patientId, if (str == "男") "1" else "2")
                }
            })
            dialog.show()
        }
        text(R.id.tv_birthday).setOnClickListener {
            // The navigation bar is hidden while the picker is open, and the picker's callback
            // shows it again.
            NavKeyUtils.hideBottomUIMenu(this)
            PickerUtil().initLunarPicker(this, text(R.id.tv_birthday), "请选择生日", object : NavKeyUtils.DissDialogShowNavKey {
                override fun showNavKey(clickFlag: String) {
                    NavKeyUtils.navKeyShow(this@FamilyDetailsActivity, 0)
                    // Only the confirm flag saves; the value sent is whatever tv_birthday shows at
                    // that moment.
                    if ("CLICK_FLAG_CONFIRM" == clickFlag) {
                        mPresenter!!.modifyMember(2, patientId, text(R.id.tv_birthday).text.toString())
                    }
                }
            })
        }
        text(R.id.tv_medical_history).setOnClickListener {
            CaseActivity.launch(this, caseContent)
        }
        text(R.id.btn_delete).setOnClickListener {
            // Deletion runs only after confirmation; success comes back as "delete_success".
            AlertDialog.Builder(this).setMessage("确定要删除该成员吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> mPresenter!!.deleteMember(patientId) }
                .show()
        }
    }

    /** A tap on the field opens an edit box with its text; 确定 sends the new text under `type`. */
    private fun editOnClick(id: Int, title: String, type: Int) {
        text(id).setOnClickListener {
            // Inflated without a parent because the dialog hosts it; the cast needs the layout's
            // root to be an EditText.
            val edit = LayoutInflater.from(this).inflate(R.layout.dialog_edit_content, null) as EditText
            edit.setText(text(id).text)
            AlertDialog.Builder(this).setTitle(title).setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> mInfoPresenter!!.modifyMember(type, patientId, edit.text.toString().trim()) }
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Request 1007 carries the new medical history in the "list" extra, saved as type 4.
        if (requestCode == 1007) {
            mPresenter!!.modifyMember(4, patientId, data.getStringExtra("list") ?: "")
        } else if (requestCode == PICK_PHOTO && data.data != null) {
            // The picked image is copied to a file first, since the upload sends a file.
            val file = File(cacheDir, "member_photo.jpg")
            // A fixed file name, so each pick overwrites the previous copy before it is uploaded.
            contentResolver.openInputStream(data.data!!)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            HttpUpload.uploadFile(this, file, object : HttpUpload.UploadCallback {
                override fun uploadFail(errMsg: String) {
                    CustomToast(this@FamilyDetailsActivity, errMsg).show()
                }

                override fun uploadSuccess(url: String?) {
                    // The photo URL is saved as type 1; a null URL goes as an empty string.
                    mPresenter!!.modifyMember(1, patientId, url ?: "")
                }
            })
        }
    }

    override fun showDataSucess(data: Any) {
        when (data) {
            is FamilyMemberDetailBean -> initDetail(data)
            "delete_success" -> {
                CustomToast(this, "删除成功").show()
                finish()
            }
            // A change was saved: the detail is read again so every field shows what was stored.
            else -> {
                CustomToast(this, "修改成功").show()
                mPresenter!!.getMemberDetail(patientId)
            }
        }
    }

    override fun showDataError(str: String) {
        // An empty message falls back to the generic request failure text.
        CustomToast(this, str.ifEmpty { getString(R.string.request_fail) }).show()
    }
}
