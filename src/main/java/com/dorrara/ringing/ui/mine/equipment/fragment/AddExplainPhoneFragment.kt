/*
 * Second add-device step: reads the phone number typed into tv_phone_card and, when it is not
 * blank, navigates to the scan step with that number as the phone argument; otherwise it shows a
 * toast and stays on this screen.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.navigation.findNavController

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment

class AddExplainPhoneFragment: BaseUiFragment(){

    override fun attachChildLayoutRes() = R.layout.fragment_add_explain_phone

    override fun getToolbarTitle() = "第二步"

    override fun initListener() {
        super.initListener()

        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
            // Input of only spaces counts as empty, as the value passed on is trimmed.
            if (requireView().findViewById<AppCompatEditText>(R.id.tv_phone_card).text.toString().trim().isEmpty()) {
                CustomToast(mActivity, "请填写手机号").show()
                return@setOnClickListener
            }
            // The field is read and trimmed again here, so surrounding spaces never reach the next
            // step; for example " 138 " is passed on as "138".
            it.findNavController().navigate(
                AddExplainPhoneFragmentDirections.actionFragmentAddExplainPhoneToFragmentScanExplain(
                    requireView().findViewById<AppCompatEditText>(
                        R.id.tv_phone_card
                    ).text.toString().trim()
                )
            )
        }
    }
}
