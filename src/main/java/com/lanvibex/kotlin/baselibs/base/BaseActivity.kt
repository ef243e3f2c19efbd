package com.lanvibex.kotlin.baselibs.base

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dorrara.ringing.utils.AppManager

/**
 * Base of every screen: draws under a translucent status bar, keeps the activity on AppManager's
 * stack while it lives, and runs the setup steps in a fixed order:
 * setContentView(attachLayoutRes()) -> initBaseLayout() -> onViewAttach() -> initView() -> initData()
 * -> initListener(); onViewDetach() runs on destroy.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.addActivity(this)
        setTranslucentStatusBar()
        setContentView(attachLayoutRes())
        initBaseLayout()
        onViewAttach()
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        onViewDetach()
        AppManager.removeActivity(this)
        super.onDestroy()
    }

    /** The layout set as content view. */
    abstract fun attachLayoutRes(): Int

    /** Runs right after setContentView, before the presenter is attached. */
    open fun initBaseLayout() {}

    /** Attach presenters here; runs before initView. */
    open fun onViewAttach() {}

    /** Detach presenters here; runs on destroy. */
    open fun onViewDetach() {}

    abstract fun initView()

    open fun initData() {}

    open fun initListener() {}

    /**
     * Dark status bar icons (for light backgrounds) when [dark] is true, light ones otherwise.
     */
    fun setStatusBarIcon(activity: Activity, dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            decor.systemUiVisibility = if (dark) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    private fun setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
