/*
 * Adds a new relative's phone entry or edits an existing one. The fields start from the navigation
 * arguments, and a contact picked from the device contacts list can replace them. On save, it
 * calls the presenter's add method when sequenceId is empty and its modify method otherwise. Both
 * calls pass the host RelativesPhoneActivity's getImei() value and "1" or "0" for the SOS toggle.
 * The presenter answers through showDataSucess or showDataError. On success, a toast shows and the
 * screen goes back after 500 ms, and that delayed task is cancelled when the view is destroyed.
 */
package com.dorrara.ringing.ui.home.fragment

import android.Manifest
import android.content.Intent
import android.provider.ContactsContract
import android.view.View
import androidx.navigation.fragment.navArgs
import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.garlaren.taxiu.utils.PermissionHelper
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.presenter.home.RelativesPhonePresenter
import com.dorrara.ringing.ui.home.activity.RelativesPhoneActivity
import com.dorrara.ringing.utils.RxTimerUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_add_relative_phone.*

/**
 * 新增或修改亲友电话
 */
class AddRelativesPhoneFragment : BaseFragment(), IView<String> {

    // The five string arguments are read lazily, so they are available once initData runs.
    private val args: AddRelativesPhoneFragmentArgs by navArgs()

    /**
     * 保存成功后延时返回的定时器
     */
    private var mDisposable: Disposable? = null

    private var mPresenter: RelativesPhonePresenter? = null
    // The save click handler uses mPresenter!!, so this attach must happen before the user can tap
    // save, or the click throws.
    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = RelativesPhonePresenter()
        mPresenter?.attachView(mActivity, this)
    }

    override fun attachLayoutRes() = R.layout.fragment_add_relative_phone

    override fun initView(view: View) {

    }

    override fun initData() {
        super.initData()
        edt_nickname.setText(args.nickname)
        edt_phone.setText(args.phone)
        // The SOS toggle starts selected only when dialFlag is exactly "1". Any other value, such
        // as "0" or "", leaves it off.
        btn_set_sos.isSelected = args.dialFlag == "1" // 1被设置成SOS
    }

    override fun initListener() {
        super.initListener()
        btn_choose_address.setOnClickListener {
            // The contact picker opens only after both permissions are granted. The string is the
            // prompt shown when they are not granted.
            PermissionHelper.requestPermission(
                mActivity,
                arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE
                ),
                "需要开启手机联系人才能使用该功能哦~"
            ) {
                val intent = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI
                )
                // Request code 3 must match the check in onActivityResult, or the picked contact
                // is ignored.
                startActivityForResult(intent, 3)
            }
        }
        btn_set_sos.setOnClickListener {
            btn_set_sos.isSelected = !btn_set_sos.isSelected
        }
        btn_save.setOnClickListener {
            // An empty sequenceId marks a new entry. For example, sequenceId "" adds, while "2"
            // modifies the entry identified by familyNoId and sequenceId.
            if (args.sequenceId.isEmpty()) {
                // The cast assumes the fragment is hosted by RelativesPhoneActivity. Any other
                // host throws ClassCastException here.
                mPresenter!!.addFamilyNo(
                    (mActivity as RelativesPhoneActivity).getImei(),
                    edt_nickname.text.toString(),
                    edt_phone.text.toString(),
                    if (!btn_set_sos.isSelected) "0" else "1"
                )
            } else {
                mPresenter!!.modifyFamilyNo(
                    args.familyNoId,
                    args.sequenceId,
                    (mActivity as RelativesPhoneActivity).getImei(),
                    edt_nickname.text.toString(),
                    edt_phone.text.toString(),
                    if (!btn_set_sos.isSelected) "0" else "1"
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3) {
            if (data == null) {
                //如果取消选择，直接返回
                return
            }
            val uri = data.data
            // Element 0 fills the nickname field and element 1 fills the phone field, so the
            // returned list must hold at least two entries.
            val phoneContacts = CommonUtil.getPhoneContacts(mActivity, uri)
            edt_nickname.setText(phoneContacts[0])
            edt_phone.setText(phoneContacts[1])
        }
    }

    override fun showDataSucess(data: String) {
        CustomToast(
            MyApplication.application, data
        ).show()
        // The disposable is kept so that onDestroyView can cancel the pending back navigation if
        // the view goes away within the 500 ms.
        mDisposable = RxTimerUtil.postDelay(
            500, {
                mActivity.onBackPressed()
            }
        )
    }

    override fun showDataError(str: String) {
        CustomToast(
            MyApplication.application, str
        ).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxTimerUtil.cancel(mDisposable)
    }
}
