/*
 * Loads the detail of one record, chosen by recordId and recordType from the navigation arguments,
 * and fills four text views with its fields. onViewAttach creates a HospitalServiceDetailPresenter
 * and passes this fragment to it as the IView. initData then asks that presenter for the record,
 * and the result arrives through showDataSucess or showDataError. onViewDetach releases the
 * presenter and clears the field, so every `mPresenter!!` depends on onViewAttach having run
 * first.
 */
package com.dorrara.ringing.ui.home.fragment

import android.widget.TextView
import androidx.navigation.fragment.navArgs
import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.R
import com.dorrara.ringing.base.BaseUiFragment
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.presenter.home.HospitalServiceDetailPresenter
import com.dorrara.ringing.ui.home.bean.HospitalServiceDetail

class CheckNoticeFragment : BaseUiFragment(), IView<HospitalServiceDetail> {
    private val args: CheckNoticeFragmentArgs by navArgs()

    private var mPresenter: HospitalServiceDetailPresenter? = null

    override fun onViewAttach() {
        super.onViewAttach()
        mPresenter = HospitalServiceDetailPresenter()
        mPresenter!!.attachView(mActivity, this)
    }

    /**
     * After this the field is null, so another onViewDetach or initData without a new onViewAttach
     * throws NullPointerException.
     */
    override fun onViewDetach() {
        super.onViewDetach()
        mPresenter!!.detachView()
        mPresenter = null
    }

    override fun initData() {
        super.initData()
        mPresenter!!.getHospitalServiceDetail(args.recordId, args.recordType)
    }

    override fun showDataSucess(data: HospitalServiceDetail) {
        // The title puts a fixed label before physicalItems, while the time, place and attention
        // fields are shown unchanged.
        requireView().findViewById<TextView>(R.id.tv_check_title)
            .text = "检查项目：${data.physicalItems}"
        requireView().findViewById<TextView>(R.id.tv_check_time).text = data.physicalTime
        requireView().findViewById<TextView>(R.id.tv_check_address).text = data.physicalSpace
        requireView().findViewById<TextView>(R.id.tv_check_care).text = data.physicalAttention
    }

    override fun showDataError(str: String) {
        // An empty message falls back to the request_fail string resource, so the toast never
        // shows blank text.
        CustomToast(mActivity, if (str.isEmpty()) getString(R.string.request_fail) else str)
            .show()

    }

    override fun getToolbarTitle(): String = "检查通知"
    override fun attachChildLayoutRes(): Int = R.layout.fragment_check_notice
}
