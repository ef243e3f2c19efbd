/*
 * Shows a check report for the record named by the Safe Args recordId and recordType. initData
 * asks HospitalServiceDetailPresenter for that record, and the result comes back through the IView
 * callbacks: success fills the text views, and failure shows a toast. The presenter exists only
 * between onViewAttach and onViewDetach, so initData must run inside that window.
 */
package com.dorrara.ringing.ui.home.fragment

import androidx.navigation.fragment.navArgs

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.presenter.home.HospitalServiceDetailPresenter
import com.dorrara.ringing.ui.home.bean.HospitalServiceDetail

import kotlinx.android.synthetic.main.fragment_check_report.*

/**
 *  检查报告
 */
class CheckReportFragment : BaseUiFragment(), IView<HospitalServiceDetail> {

    override fun onViewAttach() {
        super.onViewAttach()
        // A fresh presenter is created on each attach and bound to the host activity and to this
        // fragment as its view.
        mPresenter = HospitalServiceDetailPresenter()
        mPresenter!!.attachView(mActivity!!, this)
    }

    override fun onViewDetach() {
        super.onViewDetach()
        // The view is unbound before the reference is cleared, and a later attach builds a new
        // presenter.
        mPresenter!!.detachView()
        mPresenter = null
    }

    private var mPresenter: HospitalServiceDetailPresenter? = null

    /**
     *  使用懒加载获取跳转传过来的参数，参数采用 Safe Args 方式传递
     */
    private val args: CheckReportFragmentArgs by navArgs()

    override fun getToolbarTitle(): String {
        return "检查报告"
    }

    override fun attachChildLayoutRes(): Int {
        return R.layout.fragment_check_report
    }

    override fun initData() {
        super.initData()

        /** 获取检查报告 */
        mPresenter!!.getHospitalServiceDetail(args.recordId, args.recordType)
    }

    override fun showDataSucess(data: HospitalServiceDetail) {
        tv_user_name.text = data.patientName
        tv_check_project.text = data.physicalItems

        // Gender codes map to labels: "1" is male, "2" is female and "3" is other. Any other
        // value, such as "0", falls to else and shows unknown.
        var userSex = ""
        when (data.gender) {
            "1" -> userSex = "男"
            "2" -> userSex = "女"
            "3" -> userSex = "其他"
            else -> userSex = "未知"
        }
        tv_user_sex.text = userSex
        tv_user_age.text = data.age
        tv_check_opinion.text = data.reportDiagnostics
        tv_check_time.text = data.physicalTime
        tv_report_time.text = data.reportTime
        tv_doctor_report.text = data.reportDoctor
        tv_doctor_examine.text = data.checkDoctor
    }

    override fun showDataError(str: String) {
        // An empty message falls back to the request_fail string resource, so an empty error still
        // shows the generic text.
        CustomToast(mActivity!!, if (str.isEmpty()) getString(R.string.request_fail) else str).show()
    }
}
