/*
 * Shows a bind-success page inside the base UI fragment. The page has a fixed toolbar title and
 * the fragment_bind_success layout, and its button opens the main activity.
 */
package com.dorrara.ringing.ui.mine.equipment.fragment

import android.widget.TextView

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.ui.MainActivity

class BindExplainSuccessFragment : BaseUiFragment() {
    override fun getToolbarTitle(): String {
        return "绑定成功"
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.fragment_bind_success
    }

    override fun initListener() {
        super.initListener()
        // requireView throws IllegalStateException if the fragment's view has not been created
        // yet.
        requireView().findViewById<TextView>(R.id.btn_to_main)
            .setOnClickListener {
                MainActivity.launch(mActivity)
            }
    }
}
