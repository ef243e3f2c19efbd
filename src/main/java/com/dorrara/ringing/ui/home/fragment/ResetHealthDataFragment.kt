/*
 * Edits one or two device health settings passed in as fragment arguments and saves them through
 * ResetHealthDataViewModel. initView reads a key/content pair and an optional key2/content2 pair
 * from the arguments, fills the edit fields and sets their hints. The toolbar title comes from the
 * same key. For the sleep keys the fields take no typing and open a date picker when tapped. The
 * save menu item checks and trims the fields and sends them to the view model; when isSuccess
 * reports, the screen closes one second later, and onDestroy cancels that pending timer.
 */
package com.dorrara.ringing.ui.home.fragment

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.ui.home.activity.DeviceManageActivity
import com.dorrara.ringing.ui.home.viewmodel.ResetHealthDataViewModel
import com.dorrara.ringing.utils.NavKeyUtils
import com.dorrara.ringing.utils.RxTimerUtil
import com.dorrara.ringing.widget.PickerUtil

import io.reactivex.disposables.Disposable

class ResetHealthDataFragment : BaseUiFragment() {

    /**
     * Names the first setting and decides the hint, title and picker behavior; it must be present,
     * because several places use key!!.
     */
    private var key: String? = null
    private var content: String? = null
    /**
     * Optional second setting; null means only the first field is shown, checked and sent.
     */
    private var key2: String? = null
    private var content2: String? = null

    private lateinit var model: ResetHealthDataViewModel

    /**
     * Holds the delayed back press started after a successful save, so onDestroy can cancel it.
     */
    private var mDisposable: Disposable? = null

    override fun getToolbarTitle(): String {
        // A missing key becomes an empty string, which getTitle turns into an empty title.
        val key = arguments?.getString("key") ?: ""
        return getTitle(key)
    }

    override fun initView(view: View) {
        super.initView(view)
        setHasOptionsMenu(true)

        model = ResetHealthDataViewModel()

        arguments?.let {
            key = it.getString("key")
            content = it.getString("content")
            if (key == "sleepStartTime") {//睡眠监测的时间不允许输入，必须选择时间
                // Without focus the fields take no keyboard input, so a tap goes to the click
                // listeners in initListener and opens the picker instead.
                requireView().findViewById<AppCompatEditText>(R.id.edt_content).isCursorVisible = false
                requireView().findViewById<AppCompatEditText>(R.id.edt_content).isFocusable = false
                requireView().findViewById<AppCompatEditText>(R.id.edt_content).setTextIsSelectable(false)
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).isCursorVisible = false
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).isFocusable = false
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).setTextIsSelectable(false)
            }
            requireView().findViewById<AppCompatEditText>(R.id.edt_content).setText(content)
            requireView().findViewById<AppCompatEditText>(R.id.edt_content).hint =
                getHint(key!!)

            key2 = it.getString("key2")
            content2 = it.getString("content2")
            // The second field keeps its layout's default visibility unless a key2 argument
            // exists.
            if (key2 != null) {
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).visibility = View.VISIBLE
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).setText(content2)
                requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).hint =
                    getHint(key2!!)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Each success value schedules a back press after 1000 ms; only the latest disposable is
        // kept for cancelling.
        model.isSuccess.observe(this, Observer {

            mDisposable = RxTimerUtil.postDelay(1000L) {
                onBackPressed()
            }
        })
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<AppCompatEditText>(R.id.edt_content).setOnClickListener {
            if (key == "sleepStartTime") {
                getPickerDate(requireView().findViewById(R.id.edt_content), "选择开始时间")
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).setOnClickListener {
            if (key2 == "sleepEndTime") {
                getPickerDate(requireView().findViewById(R.id.edt_content_2), "选择结束时间")
            }
        }
    }

    private fun getPickerDate(textView: TextView, title: String) {
        // The navigation bar is hidden while the picker shows and is restored through navKeyShow
        // when the dialog reports that it closed.
        NavKeyUtils.hideBottomUIMenu(mActivity)
        PickerUtil().initDatePicker(mActivity,
            textView,
            title,
            object : NavKeyUtils.DissDialogShowNavKey {
                override fun showNavKey(clickFlag: String) {
                    NavKeyUtils.navKeyShow(mActivity, 0)
                    if (clickFlag == "CLICK_FLAG_CONFIRM") {
                    }
                }
            })
    }

    private fun getHint(key: String): String {
        var hint = ""
        // A key that matches no branch leaves the hint empty.
        when (key) {
            "sbpHigh" -> hint = "请输入收缩压高压阈值"
            "dbpLow" -> hint = "请输入舒张压低压阈值"
            "thesholdHeartrateHigh" -> hint = "请输入心率阀值上限"
            "thesholdHeartrateLow" -> hint = "请输入心率阀值下限"
            "sleepStartTime" -> hint = "请选择开始时间"
            "sleepEndTime" -> hint = "请选择结束时间"
        }
        return hint
    }

    private fun getTitle(key: String): String {
        var hint = ""
        // Only these four keys have a title; any other key returns an empty string.
        when (key) {
            "sbpHigh" -> hint = "收缩压高压阈值"
            "dbpLow" -> hint = "舒张压低压阈值"
            "thesholdHeartrateLow" -> hint = "心率阈值设定"
            "sleepStartTime" -> hint = "睡眠监测区间"
        }
        return hint
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_photo_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_save -> {
                modifyDeviceData()
                // The save runs first, and then the base class decides the returned handled flag.
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun modifyDeviceData() {
        // A value of only spaces counts as empty.
        if (requireView().findViewById<AppCompatEditText>(R.id.edt_content).text.toString().trim().isEmpty()) {
            // The field's hint is reused as the error message, and nothing is sent.
            CustomToast(mActivity, getHint(key!!)).show()
            return
        }
        if (key2 != null) {
            if (requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).text.toString().trim().isEmpty()) {
                CustomToast(mActivity, getHint(key2!!)).show()
                return
            }
            // Trimmed values replace the argument values, so " 120 " is sent as "120".
            content2 = requireView().findViewById<AppCompatEditText>(R.id.edt_content_2).text.toString().trim()
        }

        content = requireView().findViewById<AppCompatEditText>(R.id.edt_content).text.toString().trim()
        // Requires the host activity to be a DeviceManageActivity, for its mImei; when key2 is
        // null, content2 still holds whatever the arguments gave.
        model.modifyDeviceData(
            mActivity,
            (mActivity as DeviceManageActivity).mImei,
            key!!,
            content!!, key2, content2
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending delayed back press so it cannot fire after the fragment is destroyed.
        RxTimerUtil.cancel(mDisposable)
    }


    override fun attachChildLayoutRes(): Int {
        return R.layout.fragment_reset_health
    }
}
