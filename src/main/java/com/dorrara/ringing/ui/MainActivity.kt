/*
 * Hosts three bottom tabs that share one content container, swapping between the home, dynamic and
 * mine fragments. It also prompts the user to enable notifications after a delay, routes scan
 * results, forwards patient ids from new intents and asks for a second back press before exiting.
 * initTab creates the tab fragments once. Each switch stores the chosen fragment in fragment
 * before updateContent passes it to UIManager, so fragment must be set before every call. The
 * notice timer is kept in mDisposable and cancelled in onDestroy.
 */
package com.dorrara.ringing.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.lanvibex.kotlin.baselibs.base.BaseActivity
import com.lanvibex.kotlin.baselibs.utils.CommonUtil
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.ui.dynamic.DynamicFragment
import com.dorrara.ringing.ui.home.HomeFragment
import com.dorrara.ringing.ui.home.activity.SignDoctorListActivity
import com.dorrara.ringing.ui.mine.MineFragment
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.AppManager
import com.dorrara.ringing.utils.RxTimerUtil
import com.dorrara.ringing.widget.UIManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    // Holds the delayed notification check so onDestroy can cancel it if the activity closes
    // before the delay ends.
    private var mDisposable: Disposable? = null
    // Tab ids that updateContent compares to decide which tab label appears selected.
    object TabType {
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
    }

    private var homeFragment: HomeFragment? = null
    private var dynamicFragment: DynamicFragment? = null
    private var mineFragment: MineFragment? = null
    // The fragment to display; updateContent shows whatever this holds at the time it is called.
    private var fragment: Fragment? = null
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents carrying a patientId extra are forwarded on the update_home_patient event,
        // so other relaunches leave the home patient unchanged.
        if (intent?.getStringExtra("patientId")!=null){
            LiveEventBus.get().with("update_home_patient").postValue(intent.getStringExtra("patientId")?:"")
        }

    }
    override fun initView() {
        initTab()
        // The check runs 3000 ms after the view is set up, not during startup.
        mDisposable = RxTimerUtil.postDelay(3000, {
            initNotice()
        })
    }

    private fun initNotice() {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // If notifications are already enabled, no dialog appears; otherwise, confirming opens the
        // system settings through intentPackage.
        if (notificationManagerCompat.areNotificationsEnabled()) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.notice_open_title))
        builder.setMessage(getString(R.string.notice_open_message))

        builder.setNegativeButton(R.string.click_cancel) { dialog, which ->
            dialog.dismiss()
        }
        builder.setPositiveButton(R.string.click_define) { dialog, which ->
            intentPackage()
            dialog.dismiss()
        }
        builder.show()
    }

    private fun initTab() {
        homeFragment = HomeFragment()
        dynamicFragment = DynamicFragment()
        mineFragment = MineFragment()
        fragment = homeFragment
        updateContent(TabType.ONE)
    }

    private fun updateContent(type: Int) {
        // For a type of 1, 2 or 3, exactly one label ends up selected.
        txtTab1.isSelected = type == TabType.ONE
        txtTab2.isSelected = type == TabType.TWO
        txtTab3.isSelected = type == TabType.THREE

        UIManager.getInstance()
            .changeFragment(this, fragment, R.id.main_content, null)
    }


    override fun initListener() {
        txtTab1.setOnClickListener {
            fragment = homeFragment
            updateContent(TabType.ONE)
        }
        txtTab2.setOnClickListener {
            fragment = dynamicFragment
            updateContent(TabType.TWO)
        }
        txtTab3.setOnClickListener {
            fragment = mineFragment
            updateContent(TabType.THREE)
        }
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            if (data!=null){
                // 处理扫描结果
                data.getStringExtra("SCAN_RESULT")?.let {
                    if (it.startsWith("http://")|| it.startsWith("https://")){
                        WebViewActivity.launch(this,it)
                    }else{
                        if (CommonUtil.getGroupData(it).containsKey("orgChannel"))
                            SignDoctorListActivity.launch(this, it)
                        else  CustomToast(MyApplication.application, "请扫描正确的二维码").show()
                    }
                }
            }

        }
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_main
    }

    private var mExitTime = 0L
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // A repeatCount of 0 limits this to the first down event, so holding the back key does not
        // count as a second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun exit() {
        // Example: the first press at 10000 ms exceeds 0 by more than 2000, so it shows the toast
        // and stores 10000. A press at 11500 differs by 1500 and calls AppExit, while a press at
        // 12500 would show the toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, getString(R.string.app_exit), Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        } else {
            AppManager.AppExit(this)
        }
    }
    private fun intentPackage() {
        // On O and above, the package goes in Settings.EXTRA_APP_PACKAGE. From Lollipop until O,
        // the app_package and app_uid extras are used. KitKat opens the app details screen, and
        // older versions open nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxTimerUtil.cancel(mDisposable)
    }
}
