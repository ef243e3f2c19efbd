/*
 * Drives the app's home screen: a header list of family members, a footer list, four health tiles
 * for the selected member's device, live and search banners, and a toolbar restyled by login
 * state. HomePresenter does the fetching and answers through the show* callbacks. showDataSucess
 * fills the header adapter, and picking a member there triggers cloud-list and device requests
 * whose replies are merged into that adapter's family data at selectPos. Most click handlers first
 * require the application-wide patId that setPatientId writes. Event-bus channels trigger reloads,
 * and the presenter must exist between onViewAttach and onViewDetach because handlers dereference
 * it with !!.
 */
package com.dorrara.ringing.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.lanvibex.kotlin.baselibs.base.BaseFragment
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.king.zxing.CaptureActivity
import com.dorrara.ringing.R
import com.dorrara.ringing.app.MyApplication
import com.dorrara.ringing.extension.GlobalParam
import com.dorrara.ringing.extension.loadRoundImage
import com.dorrara.ringing.presenter.home.HomePresenter
import com.dorrara.ringing.ui.dynamic.activity.MyVisitActivity
import com.dorrara.ringing.ui.dynamic.activity.TODAY_VISIT
import com.dorrara.ringing.ui.dynamic.bean.HomeCloudList
import com.dorrara.ringing.ui.home.activity.SignHospitalListActivity
import com.dorrara.ringing.ui.home.activity.SwitchDeviceActivity
import com.dorrara.ringing.ui.home.adapter.HomeFootAdapter
import com.dorrara.ringing.ui.home.adapter.HomeHeadAdapter
import com.dorrara.ringing.ui.home.bean.HomeBean
import com.dorrara.ringing.ui.home.bean.HomeLiveData
import com.dorrara.ringing.ui.home.bean.HomeMemberList
import com.dorrara.ringing.ui.home.bean.ReportUrl
import com.dorrara.ringing.ui.mine.bean.SignListBean
import com.dorrara.ringing.ui.mine.bean.User
import com.dorrara.ringing.ui.mine.equipment.BindEquipmentActivity
import com.dorrara.ringing.ui.mine.family.AddFamilyActivity
import com.dorrara.ringing.ui.mine.login.LoginActivity
import com.dorrara.ringing.ui.mine.signing.ASK_DOCTOR
import com.dorrara.ringing.ui.mine.signing.SignListActivity
import com.dorrara.ringing.ui.web.WebLiveActivity
import com.dorrara.ringing.ui.web.WebViewActivity
import com.dorrara.ringing.utils.ApkCheckUtil
import com.dorrara.ringing.utils.ReactiveLocation
import com.dorrara.ringing.utils.RxTimerUtil
import com.dorrara.ringing.utils.ScanUtil
import com.dorrara.ringing.utils.ScreenUtil
import com.dorrara.ringing.utils.StatusBarUtil
import com.dorrara.ringing.widget.MessageDialog
import com.dorrara.ringing.widget.OnLoginClickListener
import com.dorrara.ringing.widget.SimpleDialog

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar

import io.reactivex.disposables.Disposable

class HomeFragment : BaseFragment(), HomePresenter.HomeView {
    /**
     * Index of the selected member in the header adapter's homeMemberList; reused when reloading
     * and as the slot that cloud and device replies are written into.
     */
    private var selectPos = 0
    /**
     * Dialog type for initMessageDialog when no family member (patId) is set; NOT_IMEI_DATA below
     * is the type for a member without a bound device.
     */
    val NOT_FAMILY_DATA = 1
    val NOT_IMEI_DATA = 2
    private var mHeadAdapter: HomeHeadAdapter? = null
    private var mFootAdapter: HomeFootAdapter? = null
    /**
     * Set only by the header adapter's selection callback; the sign and consultation flows stop
     * when it is still null.
     */
    var selectedMember: HomeMemberList? = null
    private var mPresenter: HomePresenter? = null
    /**
     * IMEI of the member whose device is shown; when empty, the device-switch button and the
     * report tiles show the add-device dialog instead.
     */
    private var imei: String? = null
    private var mDisposable: Disposable? = null
    private var mLiveData: HomeLiveData? = null
    /**
     * Last value given to initDeviceData; when null, the report tiles show a toast instead of
     * requesting a URL.
     */
    private var mHomeMemberInfo: HomeMemberList? = null
    override fun onViewAttach() {
        super.onViewAttach()
        this.mPresenter = HomePresenter()
        // Everything below that uses mPresenter!! (initData, listeners, bus observers) relies on
        // this having run first.
        this.mPresenter!!.attachView(mActivity, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        // The presenter is released and nulled here, so no handler that dereferences it may run
        // after this point; the pending version check is cancelled too.
        this.mPresenter!!.detachView()
        this.mPresenter = null
        RxTimerUtil.cancel(this.mDisposable)
    }

    override fun initView(view: View) {
        StatusBarUtil.setPaddingSmart(
            mActivity,
            requireView().findViewById(R.id.fl_toolbar)
        )
        // Both lists have nested scrolling switched off so they do not handle nested scroll
        // gestures themselves.
        requireView().findViewById<RecyclerView>(R.id.home_recycler_head).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.home_recycler_foot).setNestedScrollingEnabled(false)
        // Observers are registered with this fragment as lifecycle owner, so they follow its
        // lifecycle.
        initBus()
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        super.initData()
        // The footer adapter is created before any data arrives, so a later initDeviceData can
        // hand it member info.
        initFootAdapter()
        // The indeterminate bar stays visible until the first showDataSucess hides it.
        requireView().findViewById<SmoothProgressBar>(R.id.progressBar).setIndeterminate(true)
        // The first load asks for selectPos, which starts at 0, for the current user; live-banner
        // data is requested alongside.
        mPresenter!!.getHomeData(selectPos, GlobalParam.getUserId())
        mPresenter!!.getLiveData()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        // Toolbar colours and the logged-out overlay are recomputed on every resume because login
        // state may have changed in another screen.
        checkVersion()
        applyToolbarStyle()
        showViewIfNotLoggedIn()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not go through onResume, so the login-dependent styling
        // is reapplied here as well.
        if (!hidden) {
            applyToolbarStyle()
            showViewIfNotLoggedIn()
        }
    }

    private fun checkVersion() {
        // 检查新版本
        mDisposable = RxTimerUtil.postDelay(2000) {
            ApkCheckUtil.checkApkVersion(mActivity) {

            }
        }
    }

    private fun applyToolbarStyle() {
        // Logged out gives a white bar with dark icons and black title; logged in gives the
        // drawable background with light icons and white text.
        if (!GlobalParam.isLogin()) {
            requireView().findViewById<ConstraintLayout>(R.id.fl_toolbar).setBackgroundColor(Color.WHITE)
            requireView().findViewById<ImageButton>(R.id.btn_add).setImageResource(R.mipmap.ic_add_family_member_dark)
            requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.BLACK)
            requireView().findViewById<Button>(R.id.btn_sign).setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_333333
                )
            )
            requireView().findViewById<ImageButton>(R.id.btn_scan).setImageResource(R.mipmap.ic_m_scan_dark)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.fl_toolbar).setBackground(
                ContextCompat.getDrawable(
                    mActivity,
                    R.drawable.base_toolbar_bg
                )
            )
            requireView().findViewById<ImageButton>(R.id.btn_add).setImageResource(R.mipmap.ic_add_family_member_light)
            requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
            requireView().findViewById<Button>(R.id.btn_sign).setTextColor(Color.WHITE)
            requireView().findViewById<ImageButton>(R.id.btn_scan).setImageResource(R.mipmap.ic_m_scan_light)
        }
    }

    private fun showViewIfNotLoggedIn() {
        // The not-logged-in layout is shown exactly when GlobalParam reports no login.
        requireView().findViewById<ConstraintLayout>(R.id.layout_not_logged_in).setVisibility(if (GlobalParam.isLogin()) View.GONE else View.VISIBLE)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                LoginActivity.launch(mActivity)
            }
        })
        requireView().findViewById<ImageButton>(R.id.btn_add).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                AddFamilyActivity.launch(mActivity)
            }
        })
        requireView().findViewById<Button>(R.id.btn_sign).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                // Signing needs a family member; without patId the add-member dialog is offered
                // instead.
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }
                val reactiveLocation = ReactiveLocation.get()
                var disposable: Disposable? = null
                // Location permission is asked first; the member check sits inside the callback,
                // so nothing opens if no member has been selected by then.
                reactiveLocation.askForPermission(mActivity)
                    .subscribe { allow ->
                        if (selectedMember == null) return@subscribe
                        if (allow) {
                            // The disposable is captured by the inner lambda so the first location
                            // fix can stop further updates before opening the hospital list with
                            // latitude and longitude as strings.
                            disposable = reactiveLocation.startLocation()
                                .subscribe { location ->
                                    reactiveLocation.stopLocation(disposable)
                                    SignHospitalListActivity.launch(
                                        mActivity,
                                        selectedMember!!,
                                        location!!.latitude.toString(),
                                        location.longitude.toString()
                                    )
                                }
                        } else {
                            // When permission is refused, the hospital list still opens, with
                            // empty coordinates.
                            SignHospitalListActivity.launch(mActivity, selectedMember!!, "", "")
                        }
                    }
            }
        })
        requireView().findViewById<ImageButton>(R.id.btn_scan).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                ScanUtil.startScan(mActivity, CaptureActivity::class.java)
            }
        })
        requireView().findViewById<Button>(R.id.btn_change_device).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }

                // A device switch needs both a member and a bound IMEI; the chosen device comes
                // back through onActivityResult with request code 4097.
                if (imei.isNullOrEmpty()) {
                    initMessageDialog(NOT_IMEI_DATA)
                    return
                }
                startActivityForResult(Intent(mActivity, SwitchDeviceActivity::class.java), 4097)
            }
        })
        requireView().findViewById<Button>(R.id.btn_add_device).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }


                // Binding a device is offered for the current patId only.
                BindEquipmentActivity.launch(
                    mActivity,
                    MyApplication.application.patId
                )
            }
        })

        //咨询
        requireView().findViewById<ConstraintLayout>(R.id.cl_consultation).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }

                // The reply to this request arrives in showUserServiceSuccess, which decides
                // between the sign prompt and the doctor list.
                if (selectedMember == null) return
                mPresenter!!.getUserService(
                    MyApplication.application.patId ?: "0"
                )
            }
        })

        //我的随访
        requireView().findViewById<ConstraintLayout>(R.id.cl_today_visit).setOnClickListener(object : OnLoginClickListener() {
            override fun onLoginClick(v: View?) {
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }

                MyVisitActivity.launch(mActivity, TODAY_VISIT)
            }
        })
        requireView().findViewById<ImageView>(R.id.img_home_live)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // This listener is a plain OnClickListener, so it opens even without login;
                    // missing live data passes empty URL and phone strings.
                    WebLiveActivity.launch(
                        mActivity,
                        mLiveData?.liveH5Url ?: "",
                        mLiveData?.livePhone ?: ""
                    )
                }

            })

        requireView().findViewById<ImageView>(R.id.iv_search_for_sougou_mingyi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Nothing opens until a search URL has arrived from showLiveDataSuccess.
                if (mLiveData?.sougouMingyiUrl != null) {
                    WebViewActivity.launch(
                        mActivity,
                        mLiveData?.sougouMingyiUrl ?: ""
                    )
                }
            }

        })

        //心率
        requireView().findViewById<ConstraintLayout>(R.id.cl_heart_rate).setOnClickListener(onClick(1))

        //步数
        requireView().findViewById<ConstraintLayout>(R.id.cl_run_number).setOnClickListener(onClick(2))

        //睡眠
        requireView().findViewById<ConstraintLayout>(R.id.cl_sleep).setOnClickListener(onClick(3))

        //血压
        requireView().findViewById<ConstraintLayout>(R.id.cl_blood_pressure).setOnClickListener(onClick(4))
    }

    /**
     * Builds the shared listener for the four health tiles; type 1 to 4 selects heart rate, steps,
     * sleep or blood pressure, and the report URL is delivered to showReportUrlSuccess.
     */
    fun onClick(type: Int): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checks run in order: login, then member, then device IMEI, then loaded device
                // info; the first failure stops the click.
                if (!GlobalParam.isLoginOrJump()) return
                if (MyApplication.application.patId.isNullOrEmpty()) {
                    initMessageDialog(NOT_FAMILY_DATA)
                    return
                }

                if (imei.isNullOrEmpty()) {
                    initMessageDialog(NOT_IMEI_DATA)
                    return
                }

                if (mHomeMemberInfo==null){ CustomToast(mActivity, "暂无设备信息").show(); return}
                mPresenter!!.getReportUrl(
                   when(type){
                       1->{
                           mHomeMemberInfo?.heartrateData?.aimType.toString()
                       }
                       2->{
                           mHomeMemberInfo?.stepData?.aimType.toString()
                       }
                       3->{
                           mHomeMemberInfo?.sleepData?.aimType.toString()
                       }
                       4->{
                           mHomeMemberInfo?.bpData?.aimType.toString()
                       }
                       else ->{""}
                   }
                    ,
                    MyApplication.application.patId?:"",
                    imei?:""
                )
            }
        }
    }

    /**
     * The adapter is built once; later calls only reset its data and keep the current selectPos,
     * so a reload keeps the same member index.
     */
    private fun initHeadAdapter(data: List<Any>) {
        if (mHeadAdapter == null) {
            mHeadAdapter = HomeHeadAdapter(mActivity, data) { pos, data ->
                selectPos = pos
                selectedMember = data
                setPatientId(data.patientId)
                imei = data.imei
                LiveEventBus.get().with("refresh_dynamic_data")
                    .postValue("refresh_dynamic")

                mPresenter!!.getMainCloudList(data.patientId)
                // A member without an IMEI gets an empty device record straight away; otherwise
                // the device data is fetched and arrives in showDeviceDataSuccess.
                if (data.imei.isNullOrEmpty()) {
                    initDeviceData(HomeMemberList())
                } else
                    mPresenter!!.getSwitchDeviceData(data.patientId, data.imei ?: "")
            }

            mHeadAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Every full data change of the header recomputes the spacer style from the
                // adapter's current list.
                override fun onChanged() {
                    super.onChanged()
                    applySouGouMingLayoutStyle(mHeadAdapter?.list)
                }
            })
            requireView().findViewById<RecyclerView>(R.id.home_recycler_head).setAdapter(mHeadAdapter)
        } else {
            mHeadAdapter!!.resetData(selectPos, data)
        }
    }

    private fun initFootAdapter() {
        if (mFootAdapter == null) {
            mFootAdapter = HomeFootAdapter(mActivity, this, null)
            requireView().findViewById<RecyclerView>(R.id.home_recycler_foot).setAdapter(mFootAdapter)
        }
    }

    private fun initBus() {
        // Payload is a non-empty patientId string; the matching member's index becomes selectPos
        // and the home data is reloaded for it.
        LiveEventBus.get().with("update_home_patient").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if (t is String && t.length > 0) {
                    if (mHeadAdapter != null && mHeadAdapter!!.mFamliyData != null && mHeadAdapter!!.mFamliyData!!.homeMemberList != null) {
                        for ((i, data) in mHeadAdapter!!.mFamliyData!!.homeMemberList!!.withIndex()) {
                            if (data?.patientId == t) {
                                selectPos = i
                                mPresenter!!.getHomeData(i, GlobalParam.getUserId())
                            }
                        }
                    }
                }
            }

        })
        LiveEventBus.get().with("login_success").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                // Both login and logout events carry a User and reload home data for the current
                // index and user id.
                if (t is User) {
                    mPresenter!!.getHomeData(selectPos, GlobalParam.getUserId())
                }
            }

        })
        LiveEventBus.get().with("logout_success").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if (t is User) {
                    mPresenter!!.getHomeData(selectPos, GlobalParam.getUserId())
                }
            }

        })
        LiveEventBus.get().with("refresh_home_list").observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                //删除成员后，selectPos重置
                if (t is String) {
                    // Any other payload, including non-strings, keeps the current index and still
                    // reloads.
                    if (t == "delete_success") {
                        selectPos = 0
                    }
                }

                mPresenter!!.getHomeData(selectPos, GlobalParam.getUserId())
            }

        })
    }

    override fun showCloudListSuccess(bean: HomeCloudList?) {
        val familyData = mHeadAdapter!!.mFamliyData
        if (bean != null) {
            // selectPos is the index the head adapter was last given; the presenter passes on only
            // the reply for the member still selected, so it is written into that member.
            familyData?.homeMemberList?.get(selectPos)?.patientHospitalData =
                bean.patientHospitalData
            familyData?.homeMemberList?.get(selectPos)?.messageList = bean.visitList
            familyData?.homeMemberList?.get(selectPos)?.chartList = bean.visitReportList
        }
        // The merged family data is written back and the header is asked to redraw selectPos with
        // it.
        mHeadAdapter!!.mFamliyData = familyData
        mHeadAdapter!!.switchData(selectPos)
    }

    /**
     * A null reply changes nothing; otherwise the device fields are copied into the selected
     * member and that merged member is shown through initDeviceData.
     */
    override fun showDeviceDataSuccess(bean: HomeMemberList?) {
        bean?.let {
            val familyData = mHeadAdapter!!.mFamliyData
            familyData?.homeMemberList?.get(selectPos)?.bpData = bean.bpData
            familyData?.homeMemberList?.get(selectPos)?.deviceName = bean.deviceName
            familyData?.homeMemberList?.get(selectPos)?.devicePhone = bean.devicePhone
            familyData?.homeMemberList?.get(selectPos)?.heartrateData = bean.heartrateData
            familyData?.homeMemberList?.get(selectPos)?.sleepData = bean.sleepData
            familyData?.homeMemberList?.get(selectPos)?.stepData = bean.stepData

            mHeadAdapter!!.mFamliyData = familyData
            val data = familyData?.homeMemberList?.get(selectPos)

            initDeviceData(data)
        }
    }

    override fun showLiveDataSuccess(bean: HomeLiveData?) {
        // The field is overwritten before the null check, so a null reply clears earlier live data
        // and the banner clicks fall back to their empty cases.
        mLiveData = bean
        bean ?: return

        // Each banner is visible only when its URL is non-empty.
        requireView().findViewById<ConstraintLayout>(R.id.layout_home_sougou_mingyi).setVisibility(
            if (bean.sougouMingyiUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        )

        requireView().findViewById<ConstraintLayout>(R.id.layout_home_live).setVisibility(
            if (bean.liveH5Url.isNullOrEmpty()) View.GONE else View.VISIBLE
        )

        // The live image gets 8 dp rounded corners converted to pixels, with a local placeholder
        // image.
        requireView().findViewById<ImageView>(R.id.img_home_live).loadRoundImage(
            bean.livePhoto,
            ScreenUtil.dip2px(activity, 8f),
            R.mipmap.bg_home_live
        )
    }

    override fun showReportUrlSuccess(bean: ReportUrl?) {
        // A null reply opens nothing; otherwise the report page opens in the web screen.
        if (bean != null) {
            WebViewActivity.launch(mActivity, bean.showReportUrl)
        }
    }

    override fun showUserServiceSuccess(bean: List<SignListBean>?) {
        //咨询
        if (bean.isNullOrEmpty()) {
            //未签约，提示先签约
            SimpleDialog.Builder(mActivity)
                .setTitle_2(getString(R.string.dialog_title_not_yet_signed))
                .setMessage_2(getString(R.string.dialog_message_not_yet_signed,(selectedMember?.relation?:"") + (selectedMember?.realName?:"")))
                .setOkButton(getString(R.string.sign_doctor_now), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Accepting replays the toolbar sign button, so the whole sign flow runs
                        // with its own checks.
                        requireView().findViewById<Button>(R.id.btn_sign).performClick()
                    }
                })
                .setCancelButton(getString(R.string.not_now),
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {

                        }
                    }).show()
            return
        }
        //如果已经签约，进入签约成员详情
        SignListActivity.launch(mActivity, ASK_DOCTOR)
    }

    override fun setPatientId(patientId: String?) {
        // This application-wide patId is what every member check in the click handlers reads.
        MyApplication.application.patId = patientId
    }

    override fun showDataSucess(data: List<Any>) {
        // The progress bar is hidden on the first successful load and left hidden afterwards.
        if (requireView().findViewById<SmoothProgressBar>(R.id.progressBar).visibility == View.VISIBLE)
            requireView().findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.GONE

        initHeadAdapter(data)
        // The dynamic screen is asked to refresh on every home load, not only on member changes.
        LiveEventBus.get().with("refresh_dynamic_data").postValue("refresh_dynamic")

        if (data.isNotEmpty()) {
            if (data[0] is HomeBean.HomeFamilyBean) {
                // A family with no members shows an empty device record and returns before the
                // spacer style is recomputed at the end.
                if ((data[0] as HomeBean.HomeFamilyBean).homeMemberList.isEmpty()) {
                    initDeviceData(HomeMemberList())
                    return
                }
            }
            else if (data[0] is HomeBean.HomeLoginBean) {
                // When logged out, the IMEI and device tiles are cleared and the device label is
                // set to the not-logged-in text.
                imei=""
                initDeviceData(HomeMemberList())
                checkIsClick(false, "未登录")

            }
        }

        applySouGouMingLayoutStyle(data)
    }

    override fun showDataError(str: String) {
        // An error is treated like having no data, so the spacer is shown.
        applySouGouMingLayoutStyle(null)
        CustomToast(mActivity, str).show()
    }

    /**
     * The spacer is shown whenever logged out or data is null or empty. When logged in, it is
     * hidden only for a list of exactly one HomeFamilyBean. For example, [HomeFamilyBean] hides
     * v_space and shows v_color, while [HomeFamilyBean, X] shows v_space because each item in a
     * list longer than one sets isShow to true.
     */
    fun applySouGouMingLayoutStyle(data: List<Any>?) {
        val isShow: Boolean = if (!GlobalParam.isLogin()) {
            true
        } else if (data.isNullOrEmpty()) {
            true
        }else  {
            //登录状态
            var isShow=false
            for ( index in data){
                if (data.size==1&&index is HomeBean.HomeFamilyBean) {
                    isShow=false
                    continue
                }else isShow=true
            }
            isShow
        }

        requireView().findViewById<Space>(R.id.v_space).visibility = if (isShow) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.v_color).visibility = if (isShow) View.GONE else View.VISIBLE
    }

    /**
     * 初始化当前成员设备信息
     */
    fun initDeviceData(info: HomeMemberList?) {
        // The field is stored before the null check, so passing null disables the report tiles and
        // leaves the views unchanged.
        mHomeMemberInfo = info
        info ?: return

        mFootAdapter?.info = info

        // The change-device button is enabled even without an IMEI, but its handler then shows the
        // add-device dialog.
        imei = info.imei
        checkIsClick(true, if (info.imei.isNullOrEmpty()) "暂未绑定设备" else info.deviceName)
        // Missing metrics show zeros; for example, sbp 120 and dbp 80 display as 120/80, and no
        // bpData gives 0/0.
        requireView().findViewById<TextView>(R.id.tv_blood_pressure).setText(info.bpData?.let { "${it.sbp}/${it.dbp}" } ?: "0/0")
        requireView().findViewById<TextView>(R.id.tv_heart_rate).setText(info.heartrateData?.let { it.heartrate.toString() } ?: "0")
        requireView().findViewById<TextView>(R.id.tv_run_number).setText(info.stepData?.let { it.stepValue.toString() } ?: "0")
        requireView().findViewById<TextView>(R.id.tv_sleep_hour).setText(info.sleepData?.let { it.sleepDuration.toString() } ?: "0")
    }

    /**
     * The first argument enables the change-device button. The add-device button follows login and
     * patId on its own, so it is enabled only when logged in with a member selected.
     */
    fun checkIsClick(isHasDevice: Boolean, str: String="未登录") {
        requireView().findViewById<Button>(R.id.btn_change_device).setEnabled(isHasDevice)
        requireView().findViewById<TextView>(R.id.tv_device_info).setText(str)
        requireView().findViewById<Button>(R.id.btn_add_device).setEnabled(GlobalParam.isLogin() && !MyApplication.application.patId.isNullOrEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request code 4097 returns the chosen device's member data as "device_info", which is
            // shown directly; leaving without a switch brings none and changes nothing.
            4097 -> {
                data?.let {
                    initDeviceData(it.getSerializableExtra("device_info") as? HomeMemberList ?: return)
                }
            }
        }
    }

    /**
     * The type picks both message and action; NOT_FAMILY_DATA opens member creation, and
     * NOT_IMEI_DATA opens device binding for the current patId. Any other type shows an empty
     * message, and confirming only dismisses.
     */
    fun initMessageDialog(type: Int) {
        val builder = MessageDialog.Builder(mActivity)
        builder.setMessage(
            if (type == NOT_FAMILY_DATA)
                "目前尚未添加家庭成员"
            else if (type == NOT_IMEI_DATA)
                "目前尚未添加设备信息"
            else ""
        )

        builder.setCommit("马上添加", onClickListener = object : MessageDialog.OnClickListener {
            override fun onClick(builder: MessageDialog.Builder?) {
                if (type == NOT_FAMILY_DATA) {
                    AddFamilyActivity.launch(mActivity)
                } else if (type == NOT_IMEI_DATA) {
                    BindEquipmentActivity.launch(
                        mActivity,
                        MyApplication.application.patId
                    )
                }

                builder?.dismiss()
            }

        })

        builder.setCancel("暂不添加", object : MessageDialog.OnClickListener {
            override fun onClick(builder: MessageDialog.Builder?) {
                builder?.dismiss()
            }

        })

        builder.show()
    }

    override fun attachLayoutRes(): Int {
        // The base fragment inflates this layout; every findViewById in this class looks up views
        // from it.
        return R.layout.fragment_home
    }
}
