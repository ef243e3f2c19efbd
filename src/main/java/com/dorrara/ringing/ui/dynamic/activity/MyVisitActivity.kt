/*
 * Hosts one visit-list fragment whose mode comes from the "queryType" extra, defaulting to
 * VISIT_CENTER when the extra is absent. launch writes that extra, and initView and
 * getToolbarTitle both read it back the same way, so the fragment mode and the title match.
 */
package com.dorrara.ringing.ui.dynamic.activity

import android.content.Context
import android.content.Intent

import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiActivity
import com.dorrara.ringing.ui.dynamic.fragment.MyVisitFragment

/**
 * 随访中心
 */
const val VISIT_CENTER  = 2

/**
 * 今日随访
 */
const val TODAY_VISIT = 1

class MyVisitActivity : BaseUiActivity(){

    override fun initView() {
        // The fragment is attached only when newInstance returns non-null, and replace swaps out
        // anything already in frag_container.
        var myVisitFragment = MyVisitFragment.newInstance(intent.getIntExtra("queryType",VISIT_CENTER))
        myVisitFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.frag_container,
                    it
                )
                .commit()
        }
    }

    override fun getToolbarTitle(): String {
        // Any value other than VISIT_CENTER gets the today title, not only TODAY_VISIT.
        return if (intent.getIntExtra("queryType",VISIT_CENTER) == VISIT_CENTER) "随访中心" else "今日随访"
    }

    override fun attachChildLayoutRes(): Int{
        return R.layout.activity_my_visit
    }

    companion object{
        fun launch(context: Context,queryType:Int){
            context.startActivity(Intent(context, MyVisitActivity::class.java).putExtra("queryType",queryType))
        }
    }
}
