/*
 * Checks the required fields of a new family member, then hands all ten fields to
 * MineModel.bindMember. It forwards whatever the success callback receives, or the error, to the
 * view.
 */
package com.dorrara.ringing.presenter.mine

import android.annotation.SuppressLint

import com.lanvibex.kotlin.baselibs.widget.CustomToast
import com.dorrara.ringing.base.model.IView
import com.dorrara.ringing.base.presenter.BasePresenter
import com.dorrara.ringing.model.mine.MineModel

import unnamed.ss

@SuppressLint("CheckResult")
class AddFamilyPresenter : BasePresenter<IView<Any>, MineModel>() {
    override fun initModel() {
        mModel = MineModel()
    }

    fun bindMember(
        relation: String,
        realName: String,
        idNo: String,
        cardType: Int,
        cardNo: String,
        phone: String,
        gender: Int,
        birthday: String,
        address: String,
        diseaseHistory: String
    ) {
        // Fields are checked in this order: relation, name, ID number, phone. The first empty one
        // shows a toast and returns. cardNo, birthday, address and diseaseHistory may be empty,
        // and cardType and gender are passed unchecked.
        if (relation.isNullOrEmpty()) {
            CustomToast(mContext, "关系不能为空！！！").show()
            return
        }
        if (realName.isNullOrEmpty()) {
            CustomToast(mContext, "姓名不能为空！！！").show()
            return
        }
        if (idNo.isNullOrEmpty()) {
            CustomToast(mContext, "身份证号不能为空！！！").show()
            return
        }
        if (phone.isNullOrEmpty()) {
            CustomToast(mContext, "手机号不能为空！！！").show()
            return
        }
        // The success payload goes to the view unchanged, while the other presenters here send a
        // fixed string.
        mModel!!.bindMember(
            relation,
            realName,
            idNo,
            cardType,
            cardNo,
            phone,
            gender,
            birthday,
            address,
            diseaseHistory
        ).ss(mContext!!, onSuccess = {
            mView?.showDataSucess(it)
        }, onError = {
            mView?.showDataError(it)
        })
    }
}
