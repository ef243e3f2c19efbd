package com.dorrara.ringing.ui.home.bean

import com.dorrara.ringing.ui.dynamic.bean.Visit
import com.dorrara.ringing.ui.dynamic.bean.VisitReport

/**
 * The cards of the home list, one kind each: HomeHeadAdapter picks its view type by the kind.
 */
sealed class HomeBean {
    /**
     * Data classes compare by content, so two cards of one kind with equal payloads are equal.
     */
    data class HomeLoginBean(val needLogin: Boolean) : HomeBean()
    data class HomeFamilyBean(val homeMemberList: List<HomeMemberList>) : HomeBean()
    data class HomeChartBean(val chartList: List<VisitReport>) : HomeBean()
    data class HomeMessageBean(val homeMessageList: List<Visit>) : HomeBean()
    data class HomeHospitalPlan(val recurePlan: RecurePlan) : HomeBean()
    /**
     * The only card whose payload may be null.
     */
    data class HomeHospitalProcess(val inOrLeaveHospital: InOrLeaveHospital?) : HomeBean()
    data class HomeHospitalService(val inHospitalService: InHospitalService) : HomeBean()
}
