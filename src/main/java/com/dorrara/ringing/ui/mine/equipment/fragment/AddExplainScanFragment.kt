/*
 * Final add-device step, where the user types or scans a device code, toggles whether it becomes
 * the default, and submits the binding through AddExplainPresenter. The presenter is attached in
 * onViewAttach and answers through the IView callbacks, which either move on to the success screen
 * or show an error toast. A scan reply arrives in onActivityResult and is written into the same
 * field that submit reads.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.presenter.mine.AddExplainPresenter
import com.dorrara.ringing.ui.mine.equipment.BindEquipmentActivity
import com.dorrara.ringing.utils.ScanUtil

class AddExplainScanFragment : BaseUiFragment(),IView<Any> {


    /**
     * Holds the phone number from the phone step; the first read throws if that argument is
     * missing.
     */
    private val args: AddExplainScanFragmentArgs by navArgs()

    /**
     * Created and attached in onViewAttach; the submit handler dereferences it with !!, so it
     * depends on that having run first.
     */
    private var mPresenter: AddExplainPresenter? = null

    //1.代表默认，0代表不默认
    private var isDefault = 0

    /**
     * Icons for the default toggle; setCompoundDrawables draws with the drawable bounds, which is
     * why initView sets them from the minimum size.
     */
    private var drawableChoose: Drawable? = null
    private var drawableUnChoose: Drawable? = null

    override fun onViewAttach() {
        mPresenter = AddExplainPresenter()

        mPresenter!!.attachView(mActivity, this)
    }

    override fun initView(view: View) {
        super.initView(view)

        drawableChoose = ContextCompat.getDrawable(mActivity, R.mipmap.icon_default_device_choose)
        drawableUnChoose =
            ContextCompat.getDrawable(mActivity, R.mipmap.icon_default_device_unchoose)

        drawableChoose?.setBounds(
            0,
            0,
            drawableChoose!!.minimumWidth,
            drawableChoose!!.minimumHeight
        )
        drawableUnChoose?.setBounds(
            0,
            0,
            drawableUnChoose!!.minimumWidth,
            drawableUnChoose!!.minimumHeight
        )


    }

    override fun initListener() {



        // onActivityResult below accepts a reply with request code 1 and copies its SCAN_RESULT
        // into tv_imei_card.
        requireView().findViewById<TextView>(R.id.btn_scan).setOnClickListener {
            ScanUtil.startScan(mActivity, this, CaptureActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // Submitting needs the patient id from BindEquipmentActivity; under any other host the
            // tap does nothing.
            if (mActivity is BindEquipmentActivity) {


                    // Sends the phone from the previous step, the code exactly as shown in
                    // tv_imei_card, the host's patient id, and the default flag as 1 or 0.
                    mPresenter!!.bindMemberDevice(
                        args.phone,
                        requireView().findViewById<AppCompatEditText>(R.id.tv_imei_card).text.toString(),
                        (mActivity as BindEquipmentActivity).getId()!!,
                        isDefault
                    )
            }
        }

        requireView().findViewById<TextView>(R.id.btn_set_default).setOnClickListener {
            // Flips the flag, e.g. 0 becomes 1 on the first tap and 0 again on the second, and the
            // icon is then swapped to match.
            isDefault = if (isDefault == 1) 0 else 1
            requireView().findViewById<TextView>(R.id.btn_set_default).setCompoundDrawables(
                if (isDefault == 1) drawableChoose else drawableUnChoose,
                null,
                null,
                null
            )
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 扫描二维码/条码回传
        if (requestCode == 1 && data != null) {
            val result = data.getStringExtra("SCAN_RESULT")
            // Only a non-null result overwrites the field, so a reply without SCAN_RESULT keeps
            // what the user typed.
            if (result != null) {
                requireView().findViewById<AppCompatEditText>(R.id.tv_imei_card).setText(result)
            }
        }

    }

    override fun attachChildLayoutRes() = R.layout.fragment_scan_explain

    override fun getToolbarTitle() = "第三步"

    /**
     * Posts "refresh_home_data" on the "refresh_home_list" bus channel before showing the success
     * toast and navigating to the bind-success destination.
     */
    override fun showDataSucess(data: Any) {

        LiveEventBus.get()
            .with("refresh_home_list")
            .postValue("refresh_home_data")

        CustomToast(MyApplication.application, "绑定成功").show()
        // The NavController is found from the submit button's view.
        requireView().findViewById<TextView>(R.id.btn_submit).findNavController().navigate(
            AddExplainScanFragmentDirections.actionFragmentScanExplainToFragmentBindSuccess()
        )

    }

    override fun showDataError(str: String) {
        // An empty message falls back to the request_fail string resource.
        CustomToast(
            MyApplication.application,
            str.ifEmpty { getString(R.string.request_fail) }).show()

    }

}
