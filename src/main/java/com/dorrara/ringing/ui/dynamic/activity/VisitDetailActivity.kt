/*
 * Shows one visit record by passing the "recordId" and "doctorId" extras that launch puts to a
 * VisitDetailsFragment, which is placed in frag_container.
 */
package com.dorrara.ringing.ui.dynamic.activity

import android.content.Context
import android.content.Intent

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.dynamic.fragment.VisitDetailsFragment

class VisitDetailActivity :BaseUiActivity(){
    /**
     * Both ids are read on first use in initView and are null when the extra was not put; they are
     * passed on unchanged.
     */
    private val recordId by lazy { intent!!.getStringExtra("recordId") }
    private val doctorId by lazy { intent!!.getStringExtra("doctorId") }

    companion object{
        /**
         * Either id may be null; putExtra stores the null, and getStringExtra later returns null
         * for it.
         */
        fun launch(context: Context,recordId:String?,doctorId:String?){
            context.startActivity(Intent(context, VisitDetailActivity::class.java).putExtra("recordId",recordId)
                .putExtra("doctorId",doctorId))
        }
    }

    override fun getToolbarTitle(): String = "随访详细内容"

    override fun attachChildLayoutRes(): Int = R.layout.activity_v_isit_detail

    override fun initView() {
        val fragment = VisitDetailsFragment.newInstance(recordId,doctorId)
        // When newInstance returns null, no fragment is added and the container stays empty.
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.frag_container,
                    it
                )
                .commit()
        }
    }
}
