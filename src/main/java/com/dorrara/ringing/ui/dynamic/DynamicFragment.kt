/*
 * Shows a three-tab dynamic page whose ViewPager pages come from a state pager adapter and are
 * linked to a sliding tab strip. After the base setup, initData attaches the adapter and then
 * binds the tab layout to the same pager with the titles array. The titles and getItem must
 * therefore stay in the same order.
 */
package com.dorrara.ringing.ui.dynamic

import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.ui.dynamic.fragment.AnswersFragment
import com.dorrara.ringing.ui.dynamic.fragment.RemindFragment
import com.dorrara.ringing.ui.dynamic.fragment.VisitFragment

/**
 * 动态信息页
 */
class DynamicFragment : BaseUiFragment() {

    /**
     * Tab labels. The array size sets the page count, and index i labels the page that getItem
     * returns for position i.
     */
    val titles = arrayOf("咨询", "随访", "提醒")

    override fun attachChildLayoutRes(): Int = R.layout.fragment_dynamic

    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.toolbar_back).visibility = View.GONE

    }

    override fun getToolbarTitle(): String = getString(R.string.app_name)

    override fun initData() {
        super.initData()

        initAdapter()
    }

    private fun initAdapter() {

        // The adapter uses childFragmentManager, so this fragment owns the pages, and the state
        // adapter can destroy and restore them as the user swipes.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = object :
            FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Position 0 is answers and 1 is visits. Every other position, which here means 2,
                // falls through to RemindFragment.
                return when (position) {
                    0 -> AnswersFragment.newInstance()
                    1 -> VisitFragment.newInstance()
                    else -> RemindFragment.newInstance()
                }
            }
            override fun getCount(): Int = titles.size
        }
        // The adapter is set before this call, so the tab strip binds to a pager that already has
        // its three pages.
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            requireView().findViewById<ViewPager>(R.id.view_pager), titles
        )
    }
}
