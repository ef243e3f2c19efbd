/*
 * Shows the user's avatar, nickname and phone, and lets the user change the avatar or the
 * nickname. The views are filled by initUserData, first from GlobalParam.getUserInfo() in initData
 * and later from each User posted on "update_user_info". Changes go through the presenter's
 * modifyUser: type 0 with the nickname typed in a dialog, or type 1 with the URL HttpUpload
 * returns for a gallery image. showDataSucess and showDataError only show a toast, so the views
 * change only when a new User arrives on the bus. The listeners use mPresenter!!, so onViewAttach
 * must set it before they run.
 */
package com.dorrara.ringing.ui.mine.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.extension.loadImage
import com.dorrara.ringing.http.HttpUpload
import com.dorrara.ringing.presenter.mine.SettingUserInfoPresenter
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.widget.CircleImageView
import java.io.File

/**
 * 个人信息: the avatar (picked from the gallery, uploaded, then saved) and the nickname.
 */
class UserInfoActivity : BaseUiActivity(), IView<Any> {

    companion object {
        /**
         * Tags the gallery request so onActivityResult can pick out its own result.
         */
        private const val PICK_AVATAR = 1001

        fun launch(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    private var mPresenter: SettingUserInfoPresenter? = null

    override fun onViewAttach() {
        mPresenter = SettingUserInfoPresenter().apply {
            attachView(this@UserInfoActivity, this@UserInfoActivity)
        }
    }

    override fun getToolbarTitle(): String = "个人信息"

    override fun attachChildLayoutRes(): Int = R.layout.activity_user_info

    override fun initView() {
        // GlobalParam posts the saved User after each change; other payloads are ignored.
        LiveEventBus.get().with("update_user_info").observe(this, Observer {
            // Other payloads are skipped, so the User cast never fails.
            if (it is User) initUserData(it)
        })
    }

    override fun initData() {
        // With no stored user, the layout's own placeholder views stay as they are.
        GlobalParam.getUserInfo()?.let { initUserData(it) }
    }

    private fun initUserData(user: User) {
        findViewById<CircleImageView>(R.id.civ_header).loadImage(user.avatar, R.mipmap.icon_avatar_defalt)
        findViewById<TextView>(R.id.tv_nickname).text = user.nickName
        findViewById<TextView>(R.id.tv_phone).text = user.phone
    }

    override fun initListener() {
        findViewById<CircleImageView>(R.id.civ_header).setOnClickListener {
            // The picked image comes back to onActivityResult under PICK_AVATAR.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_AVATAR)
        }
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
            // The layout's root must itself be an EditText, or this cast throws.
            val edit = LayoutInflater.from(this).inflate(R.layout.dialog_edit_content, null) as EditText
            edit.setText(findViewById<TextView>(R.id.tv_nickname).text)
            // The positive button sends type 0 with the trimmed text; a name that trims to empty
            // is still sent.
            AlertDialog.Builder(this).setTitle("修改昵称").setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ -> mPresenter!!.modifyUser(0, edit.text.toString().trim()) }
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A different request code, a cancelled pick or a result without a URI ends here, before
        // any file or upload work.
        if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || uri == null) return
        // The picked image is copied to a file first, since the upload sends a file.
        val file = File(cacheDir, "avatar.jpg")
        // The copy overwrites the avatar.jpg left by an earlier pick.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        HttpUpload.uploadFile(this, file, object : HttpUpload.UploadCallback {
            override fun uploadFail(errMsg: String) {
                CustomToast(this@UserInfoActivity, errMsg).show()
            }

            override fun uploadSuccess(url: String?) {
                // Type 1 marks an avatar change; a null URL is sent as an empty string.
                mPresenter!!.modifyUser(1, url ?: "")
            }
        })
    }

    override fun showDataSucess(data: Any) {
        CustomToast(this, "修改成功").show()
    }

    override fun showDataError(str: String) {
        // An empty error message falls back to the generic request_fail text.
        CustomToast(this, str.ifEmpty { getString(R.string.request_fail) }).show()
    }
}
