/*
 * Base fragment that builds a titled screen. attachLayoutRes supplies a shared frame, and
 * initBaseLayout fills its header with the toolbar layout and its content container with the
 * subclass layout from attachChildLayoutRes. It then sets the toolbar as the activity's support
 * action bar and applies the background, title text and title color from the overridable getters.
 * Clicks on the navigation icon and on the toolbar_back image both go through onBackPressed. Every
 * lookup uses requireView(), so initBaseLayout only works once the fragment's view exists.
 */
package com.dorrara.ringing.base

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.google.android.material.appbar.AppBarLayout
import com.dorrara.ringing.R
import com.dorrara.ringing.utils.StatusBarUtil

abstract class BaseUiFragment : BaseFragment() {

    /**
     * 设置toolbar,布局，内容的实际布局
     */
    override fun initBaseLayout(rootView: ViewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the outline provider removes the AppBarLayout's elevation shadow, which
            // needs API 21 or higher.
            requireView().findViewById<AppBarLayout>(R.id.layout_header).outlineProvider = null
        }

        // A subclass can return a negative id from getToolbarLayout() to skip adding a toolbar to
        // the header.
        if (getToolbarLayout() >= 0) {
            requireView().findViewById<AppBarLayout>(R.id.layout_header)
                .addView(
                    LayoutInflater.from(mActivity).inflate(
                        getToolbarLayout(),
                        requireView().findViewById<AppBarLayout>(R.id.layout_header), false
                    )
                )
        }
        // The child layout is inflated without a parent, so the layout_ attributes on its root are
        // not applied.
        requireView().findViewById<FrameLayout>(R.id.content_container)
            .addView(layoutInflater.inflate(attachChildLayoutRes(), null))
        // This runs after the header and content are attached, so lookups by id can find views
        // inflated into them.
        initToolbar()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_base_title
    }

    protected fun initToolbar() {
        //设置透明状态栏
        StatusBarUtil.setPaddingSmart(mActivity, requireView().findViewById(R.id.base_toolbar))
        (mActivity).setSupportActionBar(requireView().findViewById(R.id.base_toolbar))
        // The action bar shows its own title only when hasBackIcon() is true. The base_title_tv
        // text view gets getToolbarTitle() separately.
        mActivity.supportActionBar?.setDisplayShowTitleEnabled(hasBackIcon())
        // getToolbarBgColor() must return a drawable resource id, because it is resolved with
        // getDrawable.
        requireView().findViewById<Toolbar>(R.id.base_toolbar)?.background =
            ContextCompat.getDrawable(mActivity, getToolbarBgColor())
        requireView().findViewById<Toolbar>(R.id.base_toolbar)?.setNavigationOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.base_title_tv)?.setTextColor(
            ContextCompat.getColor(
                mActivity,
                getToolbarTitleColor()
            )
        )
        requireView().findViewById<TextView>(R.id.base_title_tv)?.text = getToolbarTitle()
        //返回按钮
        requireView().findViewById<ImageView>(R.id.toolbar_back)?.setOnClickListener {
            onBackPressed()
        }
    }


    override fun initView(view: View) {
    }

    protected open fun getToolbarBgColor() = R.drawable.base_toolbar_bg

    protected open fun getToolbarTitleColor() = R.color.white

    protected open fun getToolbarTitle(): String = ""

    open fun hasBackIcon(): Boolean = false

    protected open fun getToolbarLayout(): Int = R.layout.base_toolbar

    protected abstract fun attachChildLayoutRes(): Int


    /**
     * By default this passes the click to the host activity. Override it to handle clicks from
     * both toolbar back controls.
     */
    open fun onBackPressed() {
        mActivity.onBackPressed()
    }
}
