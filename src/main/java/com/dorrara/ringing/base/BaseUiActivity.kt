/*
 * Builds a screen from activity_base_title. An optional toolbar layout is inflated into the
 * layout_header AppBarLayout, the subclass's layout from attachChildLayoutRes goes into
 * content_container, and then initToolbar configures base_toolbar. Subclasses change the toolbar
 * by overriding the open getters for layout, background, title text and title color. The title is
 * shown in base_title_tv, and both the navigation button and toolbar_back call onBackPressed.
 */
package com.dorrara.ringing.base

import android.os.Build
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.dorrara.ringing.R
import com.dorrara.ringing.utils.StatusBarUtil
import androidx.appcompat.widget.Toolbar

/**
 * 包含了一个优雅的Toolbar的Activity
 */
abstract class BaseUiActivity : BaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_base_title
    }

    protected open fun getToolbarBgColor(): Int {
        return R.drawable.base_toolbar_bg
    }

    protected open fun getToolbarLayout(): Int {
        return R.layout.base_toolbar
    }

    protected open fun getToolbarTitle(): String? {
        return ""
    }

    protected open fun getToolbarTitleColor(): Int {
        return R.color.white
    }


    override fun initBaseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the outline provider on API 21 and above removes the AppBarLayout's
            // elevation shadow.
            findViewById<AppBarLayout>(R.id.layout_header).outlineProvider = null
        }

        // Returning a negative id from getToolbarLayout skips inflating a toolbar.
        if (getToolbarLayout() >= 0) {
            findViewById<AppBarLayout>(R.id.layout_header).addView(
                LayoutInflater.from(this).inflate(getToolbarLayout(), findViewById<AppBarLayout>(R.id.layout_header), false))
        }

        // Inflated without a parent, so the child root's own layout_width and layout_height are
        // not applied and FrameLayout's default parameters are used instead.
        findViewById<FrameLayout>(R.id.content_container).addView(layoutInflater.inflate(attachChildLayoutRes(), null))

        // Runs after both inflations so the toolbar views it looks up are already in the
        // hierarchy.
        initToolbar()
    }


    protected fun initToolbar() {
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.base_toolbar))
        setSupportActionBar(findViewById<Toolbar>(R.id.base_toolbar))
        // The built-in ActionBar title follows hasBackIcon, which is false by default; the visible
        // title text comes from base_title_tv.
        supportActionBar?.setDisplayShowTitleEnabled(hasBackIcon())
        findViewById<Toolbar>(R.id.base_toolbar)?.let {

            // The value from getToolbarBgColor is loaded as a drawable resource, not as a color.
            it.background = ContextCompat.getDrawable(this, getToolbarBgColor())
        }

        // 返回
        findViewById<Toolbar>(R.id.base_toolbar)?.setNavigationOnClickListener { onBackPressed() }
        // 标题颜色
        findViewById<TextView>(R.id.base_title_tv)?.setTextColor(ContextCompat.getColor(this, getToolbarTitleColor()))
        // 标题文字
        findViewById<TextView>(R.id.base_title_tv)?.text = getToolbarTitle()

        // A screen without a toolbar (negative getToolbarLayout) has no toolbar_back.
        findViewById<ImageView>(R.id.toolbar_back)?.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * 实现子布局
     *
     * @return The layout id
     */
    protected abstract fun attachChildLayoutRes(): Int


    /**
     * 是否显示标题，默认不显示
     */
    open fun hasBackIcon(): Boolean {
        return false
    }
}
