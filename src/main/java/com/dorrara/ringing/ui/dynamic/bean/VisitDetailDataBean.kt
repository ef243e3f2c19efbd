package com.dorrara.ringing.ui.dynamic.bean

/**
 * The rows of the follow-up detail list, in the order VisitDetailsFragment puts them: a normal or
 * abnormal head, the targets, the doctor card, and the questions and answers.
 */
sealed class VisitDetailDataBean {

    /**
     * Same payload as IndexAbnormalBean; only the class tells the two heads apart.
     */
    class IndexNormalBean(val visitDetailBean: VisitDetailBean) : VisitDetailDataBean()

    class IndexAbnormalBean(val visitDetailBean: VisitDetailBean) : VisitDetailDataBean()

    class IndexTargetFieldBean(
        val visitTitle: String,
        val visitTime: String,
        val visitTargetFieldList: List<TargetBean>
    ) : VisitDetailDataBean()

    class IndexDoctorBean(val visitDetailBean: VisitDetailBean) : VisitDetailDataBean()

    class IndexDetailMessagesBean(visitDetailList: List<VisitDetail>) : VisitDetailDataBean() {
        /**
         * A copy: changing visitDetails leaves the list that was passed in untouched.
         */
        val visitDetails: MutableList<VisitDetail> = visitDetailList.toMutableList()
    }
}
