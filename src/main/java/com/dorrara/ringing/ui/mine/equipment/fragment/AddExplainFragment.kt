/*
 * First add-device step: a screen whose Next button follows a navigation graph action to the
 * phone-entry step.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.view.View
import android.widget.TextView

import androidx.navigation.findNavController

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment

class AddExplainFragment : BaseUiFragment() {
    override fun initView(view: View) {
    }

    override fun initListener() {
        super.initListener()

        // requireView throws if there is no view, so this relies on initListener running after the
        // view exists.
        requireView().findViewById<TextView>(R.id.btn_next).setOnClickListener {
           it.findNavController().navigate(AddExplainFragmentDirections.actionFragmentAddExplainToFragmentAddExplainPhone())
        }
    }

    override fun attachChildLayoutRes()= R.layout.fragment_add_explain

    override fun getToolbarTitle() = "添加设备"
}
